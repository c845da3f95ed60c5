/*
 * Holds the process-wide application state: a static instance that services and callbacks reach,
 * the foreground flag, the logged-in session and account, and an enabled switch. onCreate sets the
 * instance first, registers the activity lifecycle callbacks, then sets up the API client, image
 * loaders, analytics and logging in a fixed order. Other methods build intents for the image
 * viewer, upgrade and login screens, sync the SIP account with the stored user, and run logout.
 * The authentication dialog answers through callback, which reopens login with the stored phone
 * number.
 */
package com.fenvinex.ezhan.resident;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.cynonex.api.ApiFacade;
import com.cynonex.api.response.account.SipServer;
import com.cynonex.api.appversion.AppVersionNewestResponse;
import com.fenvinex.ezhan.resident.db.base.User;
import com.fenvinex.ezhan.resident.settings.ConfigStore;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.settings.upgrade.UpgradeActivity;
import com.fenvinex.ezhan.resident.task.ImageDisplayHelper;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.ui.activity.EntranceActivity;
import com.fenvinex.ezhan.resident.ui.dialog.ConfirmDialog;
import com.fenvinex.ezhan.resident.ui.dialog.DialogCallback;
import com.fenvinex.ezhan.resident.ui.image.ImageActivity;
import com.fenvinex.ezhan.resident.utils.DeviceUtils;
import com.fenvinex.ezhan.resident.utils.FileLogger;
import com.fenvinex.ezhan.resident.utils.TaskRunner;
import com.fenvinex.ezhan.resident.voip.CallHelper;
import com.fenvinex.ezhan.resident.voip.VoipCallManager;

import java.util.ArrayList;

/**
 * 住户版应用管理
 */
public class WeijuApplication extends Application implements DialogCallback {

    private static final String TAG = WeijuApplication.class.getCanonicalName();

    private static boolean appVisible = false;

    public static boolean isAppVisible() {
        return appVisible;
    }

    public static void setAppVisible(boolean visible) {
        WeijuApplication.appVisible = visible;
    }

    private boolean enabled = true;

    /**
     * Set at the start of onCreate; until then getInstance returns null, so callers such as
     * ConnectStatusService depend on the application having been created.
     */
    private static WeijuApplication instance;

    public static WeijuApplication getInstance() {
        return instance;
    }

    /**
     * Held in memory only: session is set by callers and account by refreshAccount, so both start
     * as null in a new process.
     */
    private ResidentInfo session;
    private User account;

    ConfirmDialog confirmDialog;

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    @TargetApi(14)
    public void onCreate() {

        // Assigned before super.onCreate and the SDK setup, so code they trigger can already reach
        // getInstance.
        instance = this;

        FileLogger.logInfo(TAG, "onCreate");

        super.onCreate();

        // TargetApi(14) matches this call, which was added in API level 14.
        registerActivityLifecycleCallbacks(new AppActivityLifecycleCallbacks());

        initSdks();

        FileLogger.logInfo(TAG, DeviceUtils.getDeviceInfoJson(this));

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {

        // Stops the image loaders started in initSdks.
        ImageDisplayHelper.stopImageLoaders();

        super.onTerminate();
    }

    /**
     * init sdk
     */
    private void initSdks() {

        // Address and port come from resources and are set on the facade before its init call
        // below.
        ApiFacade.getInstance().setServer(getResources().getString(R.string.application_cloud_address), getResources().getInteger(R.integer.application_cloud_port));

        // init API
        ApiFacade.getInstance().init(getApplicationContext());

        // init Image loader
        ImageDisplayHelper.initImageLoaders(getApplicationContext());
        ComponentInitializer.getInstance().init(getApplicationContext());
        AnalyticsTracker.getInstance().init(this);

        // log enabled options
        AppConfig.setEnabled(getResources().getBoolean(R.bool.application_log_enable));

        // init client log
        if (AppConfig.getEnabled()) {
            ApiFacade.getInstance().initLog(this, true, FileLogger.logDirectory);
        }

        // clear sessions
        Session.clear();

    }

    public ResidentInfo getSession() {
        return session;
    }

    public void setSession(ResidentInfo session) {
        this.session = session;
    }

    public User getAccount() {
        return account;
    }

    /**
     * Refresh Account Info
     */
    public void refreshAccount() {
        // Reloads the active user and mirrors it into CallHelper: when both the user and stored
        // SIP server info exist, a SIP account built from them is saved; if either is missing, all
        // accounts are removed.
        User user = SettingsStore.getActiveUser(getApplicationContext());
        account = user;
        SipServer sipServer = ConfigStore.getSipServerInfo(this);
        if (user != null && sipServer != null) {
            CallHelper.getInstance().saveAccount(sipServer.getSipNum(), user.getPhone(), sipServer.getSipPwd(), sipServer.getDomain(), sipServer.getPort());
        } else {
            CallHelper.getInstance().removeAllAccounts();
        }
    }

    /**
     * Whether has account
     */
    public boolean hasAccount() {
        final User account = SettingsStore.getActiveUser(getApplicationContext());
        return account != null;
    }

    /**
     * account active status
     */
    public boolean isAccountActive() {
        // A missing user gives false; otherwise the user's verified flag decides. The heartbeat
        // tasks probe only while this returns true.
        final User account = SettingsStore.getActiveUser(getApplicationContext());
        if (account == null) {
            return false;
        }
        return account.getVerified();
    }

    /**
     * Whether system enabled
     */
    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Open image preview
     */
    public void openImage(String url, String thumbnailUrl, ImageDisplayHelper.ImageType type, boolean isLocal) {
        Intent intent = new Intent(this, ImageActivity.class);
        intent.putExtra("com.fenvinex.ezhan.resident.type", type);
        intent.putExtra("com.fenvinex.ezhan.resident.url", url);
        intent.putExtra("com.fenvinex.ezhan.resident.thumbnail.url", thumbnailUrl);
        intent.putExtra("com.fenvinex.ezhan.resident.is.local", isLocal);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);
    }

    /**
     * Open image list.
     */
    public void openImageList(ArrayList<String> imageUrls, ArrayList<String> thumbnailUrls, int position) {
        Intent intent = new Intent(this, ImageActivity.class);

        // The URL and thumbnail lists go to the same viewer as openImage, together with the index
        // to open first.
        intent.putStringArrayListExtra("com.fenvinex.ezhan.resident.urls", imageUrls);
        intent.putStringArrayListExtra("com.fenvinex.ezhan.resident.thumbnail.urls", thumbnailUrls);
        intent.putExtra("com.fenvinex.ezhan.resident.index", position);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);
    }

    /**
     * goto upgrade activity
     */
    public void openUpgrade(AppVersionNewestResponse version) {
        Intent intent = new Intent(this, UpgradeActivity.class);

        intent.putExtra("com.fenvinex.ezhan.resident.version", version);

        // SINGLE_TOP reuses an upgrade screen that is already on top instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        startActivity(intent);
    }

    /**
     * Open login with phone number
     */
    public void openLoginWithPhone(Context context, String number) {

        Intent intent = new Intent(context, EntranceActivity.class);
        intent.setAction("com.fenvinex.ezhan.resident.EntranceActivity.start.LoginActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CLEAR_TASK with NEW_TASK drops the existing task, so the entrance screen starts a fresh
        // one; the action and phone-number extra are passed for EntranceActivity to read.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle bundle = new Bundle();
        bundle.putString("com.fenvinex.ezhan.resident.phonenumber", number);

        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    /**
     * Logout
     */
    public void logout() {
        // The monitor is exited and the stored account logged out before AuthDialogTask runs; the
        // task receives this application, which implements DialogCallback.
        VoipCallManager.getInstance().exitMonitor();
        SettingsStore.logoutAccount(this);
        TaskRunner.execute(new AuthDialogTask(this));
    }

    public void sendUpdateCallBroadcast() {
        Intent intent = new Intent();
        // A plain broadcast with no extras; receivers can match it only by its action.
        intent.setAction("fenvinex.PUSH.ACTION_UPDATE_CALL");
        getApplicationContext().sendBroadcast(intent);
    }

    @Override
    public void callback(View view, int which, Object arg) {
        // arg must be a String or null; only the "auth" label acts, and "auth".equals also handles
        // null, so other labels and null are ignored.
        String label = (String) arg;
        if ("auth".equals(label)) {
            String number = SettingsStore.getActivePhoneNumber(getApplicationContext());
            openLoginWithPhone(getApplicationContext(), number);
        }
    }

}
