/*
 * Settings screen showing VoIP registration status, cache size and app version. It has rows for
 * clearing the cache, checking for updates, opening the guide and opening the about page. Each row
 * carries an Integer tag that onClick switches on. Background work goes through LoaderManager with
 * SettingLoaderCallbacks, which maps loader ids to tasks and calls back into showCacheSize,
 * updateNewIndicator and latestVersionInfo. Dialogs answer through callback and are matched by
 * their tag. RegistrationListener is attached only between onResume and onPause.
 */
package com.fenvinex.ezhan.resident.settings;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynonex.api.response.account.AppLinks;
import com.cynonex.api.response.account.SipServer;
import com.cynonex.api.appversion.AppVersionNewestResponse;
import com.cynonex.voip.CynonexVoipManager;
import com.cynonex.voip.core.CynonexVoipCore;
import com.cynonex.voip.core.CynonexVoipCoreListenerBase;
import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.User;
import com.fenvinex.ezhan.resident.guide.FirstGuideActivity;
import com.fenvinex.ezhan.resident.settings.upgrade.UpgradeComfirmDialog;
import com.fenvinex.ezhan.resident.settings.upgrade.UpgradeProgressDialog;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.ui.activity.AnimationActivity;
import com.fenvinex.ezhan.resident.ui.browser.WeijuBrowserActivity;
import com.fenvinex.ezhan.resident.ui.dialog.ConfirmDialog;
import com.fenvinex.ezhan.resident.ui.dialog.DialogCallback;
import com.fenvinex.ezhan.resident.ui.dialog.TextInputDialog;
import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.utils.CacheManager;
import com.fenvinex.ezhan.resident.utils.DialogUtils;
import com.fenvinex.ezhan.resident.utils.FileLogger;
import com.fenvinex.ezhan.resident.utils.FileSizeFormatter;
import com.fenvinex.ezhan.resident.utils.FileStorageUtils;
import com.fenvinex.ezhan.resident.utils.calllog.CallLogger;
import com.fenvinex.ezhan.resident.voip.CallHelper;
import com.fenvinex.ezhan.resident.voip.VoipCallManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 设置界面
 */
public class SettingActivity extends AnimationActivity implements View.OnClickListener,
        DialogCallback {
    /**
     * Registered with the VoIP core only while the activity is resumed.
     */
    CynonexVoipCoreListenerBase voipListener = new RegistrationListener(this);
    /**
     * One instance serves every loader this screen starts; it tells them apart by loader id.
     */
    LoaderManager.LoaderCallbacks<ResultException> loaderCallbacks = new SettingLoaderCallbacks(this);
    private TextView titleView;
    private ImageView backButton;
    private View cacheView;
    private View versionView;
    private View featuresView;
    private View aboutView;
    /**
     * Package-visible because RegistrationListener posts status updates onto this view.
     */
    View callStatusView;

    private UpgradeProgressDialog upgradeProgressDialog;
    /**
     * Set only by SettingLoaderCallbacks when a version check finds an update, and null until
     * then. callback passes it to the upgrade progress dialog.
     */
    AppVersionNewestResponse latestVersionInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first, because initData and setTitle write into the views it looks
        // up.
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the label from the current state on each resume, because changes made while
        // paused were not delivered to voipListener.
        showCallStatus(VoipCallManager.getInstance().getRegistrationState());
        // This lookup can return null, so the listener is added only when a core is returned.
        CynonexVoipCore core = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
        if (core != null) {
            core.addListener(voipListener);
        }
        AnalyticsTracker.getInstance().startCommonSettingScreen(this);
    }

    @Override
    protected void onPause() {
        CynonexVoipCore core = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
        if (core != null) {
            // Matches the add in onResume, so the core stops posting status updates to this
            // activity once it pauses.
            core.removeListener(voipListener);
        }
        AnalyticsTracker.getInstance().endCommonSettingScreen(this);
        super.onPause();
    }

    private void initData() {
        setTitle(R.string.homepage_menu_item_setting);
        initVersionName();
        // Starts loader 386 in the background. When it finishes, the callbacks only destroy it.
        loadAppConfig();

        // 显示版本更新提示信息
        int knownVersion = (Integer) SettingsStore.getMainSetting(this, "key.application.version");
        int currentVersionCode = getVersionCode();
        updateNewIndicator(knownVersion, currentVersionCode);

        String cacheSize = getCacheSize();
        showCacheSize(cacheSize);
    }

    private void initViews() {
        setContentView(R.layout.activity_setting);
        titleView = (TextView) findViewById(R.id.titleTextView);
        backButton = (ImageView) findViewById(R.id.backImageView);
        callStatusView = findViewById(R.id.callStatus);
        cacheView = findViewById(R.id.applicationCache);
        versionView = findViewById(R.id.applicationVersion);
        featuresView = findViewById(R.id.applicationFeatures);
        aboutView = findViewById(R.id.applicationAbout);

        // These tags are the values onClick switches on, so each must match a case there.
        callStatusView.setTag(545);
        cacheView.setTag(552);
        versionView.setTag(553);
        featuresView.setTag(554);
        aboutView.setTag(555);

        callStatusView.setOnClickListener(this);
        cacheView.setOnClickListener(this);
        versionView.setOnClickListener(this);
        featuresView.setOnClickListener(this);
        aboutView.setOnClickListener(this);

        backButton.setOnClickListener(this);
        backButton.setTag(256);
    }

    @Override
    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    @Override
    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    @Override
    public void callback(View caller, int type, Object tag) {
        // Dialogs are told apart first by the tag they were created with, then by the result type;
        // any other type from the same dialog is ignored.
        if (UpgradeComfirmDialog.TAG.equals(tag)) {
            if (type == 306) {
                // 打开版本升级进度Dialog
                if (upgradeProgressDialog != null) {
                    upgradeProgressDialog.dismiss();
                }
                Bundle args = new Bundle();
                args.putSerializable("com.fenvinex.ezhan.resident.version", latestVersionInfo);
                upgradeProgressDialog = UpgradeProgressDialog.newInstance(args);
                upgradeProgressDialog.setCallback(this);
                upgradeProgressDialog.show(getSupportFragmentManager(), UpgradeProgressDialog.TAG);
            }
        } else if (TextInputDialog.TAG.equals(tag)) {
            if (type == 304) {
                // The entered nickname is read from the caller view's tag_first tag and sent to
                // loader 385.
                updateNickname((String) caller.getTag(R.id.tag_first));
            }
        } else if ("clean_cache".equals(tag)) {
            if (type == 265) {
                clearCache();
            }
        }
    }

    @Override
    public void onClick(View control) {
        // Every view given this listener in initViews also gets an Integer tag, which this
        // unboxing relies on.
        int tag = (Integer) control.getTag();
        switch (tag) {
            case 256:
                onBackPressed();
                break;
            case 552:
                confirmClearCache();
                break;

            case 553:
                checkVersion();
                break;

            case 554:
                startActivity(new Intent(this, FirstGuideActivity.class));
                break;

            case 555:
                // Nothing happens if no misc config is stored or it has no about URL.
                AppLinks appLinks = ConfigStore.getAppMisc(this);
                if (appLinks != null && !TextUtils.isEmpty(appLinks.getAboutUrl())) {
                    openBrowser(appLinks.getAboutUrl(), getString(R.string.setting_application_about));
                }
                break;

            case 556:
                CallLogger.getInstance().uploadLog(this);
                break;

            case 545:
                // Saves the SIP account built from the stored SIP server and the active user's
                // phone, and does nothing if either is missing.
                SipServer sip = ConfigStore.getSipServerInfo(this);
                User accounts = SettingsStore.getActiveUser(this);
                if (accounts != null && sip != null) {
                    CallHelper.getInstance().saveAccount(sip.getSipNum(), accounts.getPhone(), sip.getSipPwd(), sip.getDomain(), sip.getPort());
                }
                break;
        }
    }

    private void checkVersion() {
        Bundle loaderArgs = new Bundle();
        // Sent as a string, and as "-1" if the package lookup failed.
        loaderArgs.putString("extra.version.versioncode", String.valueOf(getVersionCode()));
        // Destroying first makes initLoader build a new VersionTask with these args; initLoader
        // alone would reuse an existing loader 369 and its old result.
        getLoaderManager().destroyLoader(369);
        getLoaderManager().initLoader(369, loaderArgs, loaderCallbacks);
    }

    private void initVersionName() {
        PackageManager pm = getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            String versionName = packageInfo.versionName;
            showVersionName(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // 这句话在程序中不会调到，因为程序不能在不存在包名的环境里运行
        }
    }

    /*
     * 获取缓存大小
     */
    final String getCacheSize() {
        // Adds the image loader's disc cache directory and the wave folder. If a size lookup
        // throws, values read before it are kept: a failure on the wave folder still counts the
        // image cache, while a failure on the image cache leaves both at 0.
        File imageCacheDir = ImageLoader.getInstance().getDiscCache().getDirectory();
        File recordFile = new File(FileStorageUtils.getFenvinexDirectory() + "wave/");
        long fileSize = 0;
        long recordSize = 0;
        try {
            fileSize = CacheManager.getFileSize(imageCacheDir);
            recordSize = CacheManager.getFileSize(recordFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FileLogger.logError("cache", "1 : " + fileSize);
        FileLogger.logError("cache", "2 : " + recordSize);
        fileSize += recordSize;
        // Called from initData, and again by SettingLoaderCallbacks after loader 389 finishes.
        return FileSizeFormatter.formatFileSize(fileSize);
    }

    void showCacheSize(final String cacheSize) {
        TextView statusTextView = (TextView) cacheView.findViewById(R.id.cacheContent);
        statusTextView.setText(cacheSize);
    }

    private void showVersionName(final String versionName) {
        TextView versionTextView = (TextView) versionView.findViewById(R.id.versionContent);
        String mFlavor = getResources().getString(R.string.application_flavor);
        // Release builds show the plain name. Other flavors append theirs, so name 2.1.0 with
        // flavor beta shows 2.1.0_beta.
        if (mFlavor.equals("release")) {
            versionTextView.setText(versionName);
        } else {
            versionTextView.setText(versionName + "_" + mFlavor);
        }
    }

    final int getVersionCode() {
        // Stays -1 if the lookup fails; updateNewIndicator treats any non-positive code as unknown
        // and hides the marker.
        int versionCode = -1;
        PackageManager pm = getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    /**
     * 显示更新标记并返回是否有新版本
     *
     * @param knownVersion 已知的最新版本号
     * @param current      当前版本号
     * @return true代表有新版本，false代表没有新版本
     */
    boolean updateNewIndicator(int knownVersion, int current) {
        ImageView indicator = (ImageView) versionView.findViewById(R.id.newImageView);
        boolean hasNew = false;

        // Both codes must be positive, because -1 marks an unknown or failed value. Known 42 with
        // current 40 shows the marker and returns true; known 40 with current 40 hides it.
        if (knownVersion > 0 && current > 0) {
            if (knownVersion > current) {
                indicator.setVisibility(View.VISIBLE);
                hasNew = true;
            } else {
                indicator.setVisibility(View.GONE);
            }
        } else {
            indicator.setVisibility(View.GONE);
        }

        return hasNew;
    }

    private void loadAppConfig() {
        // Destroy-then-init forces a new load each time, instead of reusing a kept loader and its
        // earlier result.
        getLoaderManager().destroyLoader(386);
        getLoaderManager().initLoader(386, null, loaderCallbacks);
    }

    private void updateNickname(String nickname) {
        // Same destroy-then-init pattern, so each nickname change runs a new load with its own
        // args.
        getLoaderManager().destroyLoader(385);
        Bundle args = new Bundle();
        args.putString("extra.nickname", nickname);
        getLoaderManager().initLoader(385, args, loaderCallbacks);
    }

    void showCallStatus(CynonexVoipCore.RegistrationState registrationState) {
        TextView statusText = (TextView) callStatusView.findViewById(R.id.statusContent);
        // The manager maps the state to a string resource id, so no text is built here.
        statusText.setText(VoipCallManager.getInstance().getRegistrationStringId(registrationState));
    }

    private void openBrowser(String url, String title) {
        Intent intent = new Intent(this, WeijuBrowserActivity.class);
        Bundle args = new Bundle();
        args.putString("com.fenvinex.ezhan.resident.browser.url", url);
        // Viewport and overview mode are turned off, and a title is added only when one is given.
        // The whole bundle goes into a single extra.
        args.putBoolean("com.fenvinex.ezhan.resident.browser.viewport", false);
        args.putBoolean("com.fenvinex.ezhan.resident.browser.overviewmode", false);
        if (title != null) {
            args.putString("com.fenvinex.ezhan.resident.browser.title", title);
        }
        intent.putExtra("com.fenvinex.ezhan.resident.bundle", args);
        startActivity(intent);

        // The custom transition is applied only when AppConfig enables it. It must come right
        // after startActivity to affect this switch.
        if (AppConfig.getEnabled()) {
            // 退入动画
            overridePendingTransition(R.anim.a1, R.anim.a2);
        }
    }

    private void confirmClearCache() {
        ConfirmDialog dialog = DialogUtils.createConfirmDialog(
                this, getResources().getString(R.string.common_comfirm_clean_cache), "clean_cache");
        dialog.setCallback(this);
        dialog.show();
    }

    private void clearCache() {
        // Loader 389 shows a loading indicator, and when it finishes the callbacks refresh the
        // cache size.
        getLoaderManager().destroyLoader(389);
        Bundle args = new Bundle();
        getLoaderManager().initLoader(389, args, loaderCallbacks);
    }
}
