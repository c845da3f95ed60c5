/*
 * Runs the home screen: a left slide-out menu, a top action bar, and a three-page pager with a
 * bottom tab bar, where pager index and tab ids are kept in step in both directions. At creation
 * it builds the views, starts the connection-status service and VoIP, then either logs in through
 * a loader or reloads data at once, and checks the app version and loads the startup ad. Loader
 * results, scan results and broadcasts all end up in loadDataAfterLogin, which refreshes the pager
 * fragments and the menu. mCurrentTabItem is shared between paging and the analytics screen
 * timing, so each tracked screen is started and ended in pairs.
 */
package com.fenvinex.ezhan.resident.ui.homepage;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.cynonex.voip.CynonexVoipManager;
import com.cynonex.voip.core.CynonexVoipCall;
import com.cynonex.voip.core.CynonexVoipCore;
import com.fenvinex.ezhan.resident.ConnectStatusService;
import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.WeijuApplication;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.album.QiNiuService;
import com.fenvinex.ezhan.resident.db.base.Account;
import com.fenvinex.ezhan.resident.db.base.User;
import com.fenvinex.ezhan.resident.task.DoorUnlockTask;
import com.fenvinex.ezhan.resident.task.ImageDisplayHelper;
import com.fenvinex.ezhan.resident.task.BaseLoader;
import com.fenvinex.ezhan.resident.task.LoginTask;
import com.fenvinex.ezhan.resident.task.StartupAdTask;
import com.fenvinex.ezhan.resident.task.VersionTask;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.tracking.EventConstants;
import com.fenvinex.ezhan.resident.ui.account.AccountDetailsActivity;
import com.fenvinex.ezhan.resident.ui.activity.LifeCycleActivity;
import com.fenvinex.ezhan.resident.ui.activity.WeijuCaptureActivity;
import com.fenvinex.ezhan.resident.ui.apartment.ApartmentAddActivity;
import com.fenvinex.ezhan.resident.ui.browser.CommonBrowserActivity;
import com.fenvinex.ezhan.resident.ui.dialog.ConfirmDialog;
import com.fenvinex.ezhan.resident.ui.dialog.DialogCallback;
import com.fenvinex.ezhan.resident.ui.homepage.discovery.DiscoveryFragment;
import com.fenvinex.ezhan.resident.ui.homepage.life.LifeFragment;
import com.fenvinex.ezhan.resident.ui.homepage.security.SecurityFragment;
import com.fenvinex.ezhan.resident.ui.life.bulletin.BulletinActivity;
import com.fenvinex.ezhan.resident.ui.life.bulletin.BulletinListFragment;
import com.fenvinex.ezhan.resident.ui.security.RecordActivity;
import com.fenvinex.ezhan.resident.ui.security.alarm.AlarmRecordFragment;
import com.fenvinex.ezhan.resident.ui.security.arrived.ArrivedRecordFragment;
import com.fenvinex.ezhan.resident.ui.security.call.CallRecordFragment;
import com.fenvinex.ezhan.resident.ui.widget.MainActionbar;
import com.fenvinex.ezhan.resident.ui.widget.MainTabhost;
import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.utils.DeviceUtils;
import com.fenvinex.ezhan.resident.utils.DialogUtils;
import com.fenvinex.ezhan.resident.utils.FileLogger;
import com.fenvinex.ezhan.resident.utils.LoadingUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;
import com.fenvinex.ezhan.resident.utils.UrlUtils;
import com.fenvinex.ezhan.resident.settings.ConfigStore;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.push.PushCoordinator;
import com.fenvinex.ezhan.resident.voip.VoipCallManager;
import com.fenvinex.ezhan.resident.voip.ui.InCallActivity;
import com.fenvinex.ezhan.resident.voip.ui.IncomingCallActivity;

import java.util.ArrayList;

public class MainActivity extends LifeCycleActivity implements View.OnClickListener, DialogCallback {

    /**
     * Used as the log tag for every FileLogger call in this class.
     */
    public final static String TAG = MainActivity.class.getCanonicalName();

    /**
     * The three tab constants double as pager indexes, matching the order fragments are added to
     * mFragmentList in initData.
     */
    public static final int TAB_ITEM_SECURITY = 0;
    public static final int TAB_ITEM_LIFE = 1;
    public static final int TAB_ITEM_DISCOVER = 2;

    /**
     * Broadcast action that MainActivity listens for itself and answers with loadDataAfterLogin;
     * it is built from WeijuApplication's canonical name, not this class's name.
     */
    public final static String ACTION_CHANGE_APARTMENT = WeijuApplication.class.getCanonicalName()
            + ".CHANGE_APARTMENT";

    private DrawerLayout mDrawerLayout;
    private MainActionbar mActionbar;
    private MainTabhost mTabhost;
    private ViewPager mViewPager;
    private HomepagePagerAdapter mPagerAdapter;
    private ArrayList<HomepageBaseFragment> mFragmentList;

    /**
     * Index of the page now shown; it is restored in onResume and is the state updateUmentPager
     * compares against to end one analytics screen and start the next.
     */
    private int mCurrentTabItem = TAB_ITEM_SECURITY;
    private BroadcastReceiver mUIReceiver;
    private MenuFragment mMenuFragment;

    /**
     * Set true only when a scanned code of type "1" starts changeApartment.
     */
    private boolean mLoginFromQrcode = false;

    /**
     * Kept so onDestroy can stop the same service that onCreate started; it stays null if the
     * service was never started.
     */
    private Intent mConnectStatusServiceIntent;

    /**
     * Order matters here: initView must run before initData, because initData uses the pager and
     * tab host that initView looks up, and the receiver is registered only after the views and
     * menu fragment exist.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Marked visible before super.onCreate so the app counts as visible from the very start of
        // creation.
        WeijuApplication.setAppVisible(true);
        super.onCreate(savedInstanceState);

        // Clearing the window background avoids drawing a background under the layout, which fills
        // the screen anyway.
        getWindow().setBackgroundDrawable(null);
        initView();
        initData();

        registerReceiver();
        startConnectStatusService();

        VoipCallManager.getInstance().start2(this, null);

        // A notification that launches this activity carries a target in its extras; onNewIntent
        // repeats the same check for an activity that is already running.
        checkNotification(getIntent());
    }

    /**
     * Teardown mirrors onCreate: the receiver and the status service are stopped here, while VoIP
     * is left running if a call screen still needs it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
        stopConnectStatusService();
        // only stop VoIP when no call screen is active
        if(!IncomingCallActivity.hasInstance() && !InCallActivity.hasInstance()) {
            VoipCallManager.getInstance().stop(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkNotification(intent);
    }

    /**
     * Each resume reselects the saved page, clears notifications, restarts analytics timing for
     * the current tab and refreshes the account header. It then brings back a call screen if VoIP
     * holds a live call.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DeviceUtils.cancelNotifications(this);
        // Restores the page, since mCurrentTabItem may have changed through onPageSelected while
        // the activity was in the background.
        mViewPager.setCurrentItem(mCurrentTabItem);
        AnalyticsTracker.getInstance().pauseCommonActivity(this);
        // Passing mCurrentTabItem itself takes the "same tab" branch of updateUmentPager, so it
        // only starts timing for the current screen, matching the end call made in onPause.
        updateUmentPager(mCurrentTabItem);

        refreshView();
        // Returns null once the VoIP manager is destroyed, so the call checks below are skipped
        // after VoIP has been stopped.
        CynonexVoipCore cynonexVoipCore = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
        if(cynonexVoipCore != null) {
            CynonexVoipCall call = cynonexVoipCore.getCurrentCall();
            if(call != null) {
                // A ringing call reopens the incoming-call screen and a call with running media
                // streams reopens the in-call screen; any other call state leaves the home screen
                // as it is.
                if (call.getState() == CynonexVoipCall.State.IncomingReceived) {
                    VoipCallManager.getInstance().showIncomingCall(null, null);
                } else if (call.getState() == CynonexVoipCall.State.StreamsRunning) {
                    VoipCallManager.getInstance().showInCallScreen();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsTracker.getInstance().resumeCommonActivity(this);
        // Ends timing for whichever home tab is showing, pairing with the start made by
        // updateUmentPager in onResume.
        if (mCurrentTabItem == TAB_ITEM_SECURITY) {
            AnalyticsTracker.getInstance().endHomeSecurityScreen();
        } else if (mCurrentTabItem == TAB_ITEM_LIFE) {
            AnalyticsTracker.getInstance().endHomeLifeScreen();
        } else if (mCurrentTabItem == TAB_ITEM_DISCOVER) {
            AnalyticsTracker.getInstance().endHomeDiscoveryScreen();
        }
    }

    /**
     * Results with null data are ignored. Request 1 comes from the scan screen and request 5 from
     * the apartment-add screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            switch (requestCode) {
                // The scanner returns a "type" and a "str" extra: type "1" changes apartment using
                // the string as a device id, "2" unlocks with it, "3" opens it in the browser, and
                // any other type shows an error toast with the content appended.
                case 1:
                    Bundle bundle = data.getExtras();
                    String type;
                    String content;
                    if (bundle != null) {
                        type = bundle.getString("type");
                        content = bundle.getString("str");
                        if ("1".equals(type)) {
                            mLoginFromQrcode = true;
                            changeApartment(content);
                        } else if ("2".equals(type)) {
                            unlockQrcode(content);
                        } else if ("3".equals(type)) {
                            browseUrlStart(content);
                        } else {
                            ToastUtils.showToast(this, getString(R.string.common_error_rcode)
                                    + content);
                        }
                    }
                    break;
                // The apartment-add screen can ask for the drawer to close through the
                // "extra.hide.menu" flag; a missing flag reads as false and leaves the drawer as
                // it is.
                case 5:
                    bundle = data.getExtras();
                    if (bundle != null) {
                        if (bundle.getBoolean("extra.hide.menu")) {
                            hideMenu();
                        }
                    }
                    break;
            }
        }

    }

    /**
     * Time of the last back press that showed the exit hint; 0 means the first press always shows
     * the hint.
     */
    private long mExitTime = 0;

    /**
     * Finishing needs two back presses within 2000 ms. For example, a press at t=10000 shows the
     * hint and stores 10000, and a second press at t=11500 differs by 1500, so the activity
     * finishes. A press at t=12500 instead differs by 2500 and only shows the hint again. Every
     * back key-down is consumed, so super never sees it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                ToastUtils.showToast(getApplicationContext(),
                        String.format(getString(R.string.common_exit_hint), getString(R.string.app_name)));
                mExitTime = System.currentTimeMillis();
            } else {
                AnalyticsTracker.getInstance().onResume(this);
                finish();
            }
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Inflates the layout, wires the action bar and tab bar clicks to onClick, sizes the drawer,
     * and places a new MenuFragment in the drawer frame.
     */
    private void initView() {
        setContentView(R.layout.activity_main);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mActionbar = (MainActionbar) findViewById(R.id.topActionbar);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mTabhost = (MainTabhost) findViewById(R.id.bottomTabhost);

        mActionbar.setListner(this);
        mTabhost.setListner(this);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Taking the shorter screen side keeps the drawer the same width in portrait and
        // landscape.
        int width = Math.min(dm.widthPixels, dm.heightPixels);
        // The compound assignment truncates back to int; on a 1080x1920 screen the width is 1080 *
        // 0.8 = 864 pixels.
        width *= 0.8;

        FrameLayout parent = (FrameLayout) findViewById(R.id.menu_frame);
        DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(width, DrawerLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.LEFT;
        parent.setLayoutParams(params);

        // The commit is asynchronous, so mMenuFragment may not be attached yet when initData runs,
        // which is why later callers check it for null.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        mMenuFragment = new MenuFragment();

        ft.replace(R.id.menu_frame, mMenuFragment);
        ft.commit();
    }

    /**
     * Builds the three home fragments in tab order and gives them to the pager, then selects tab
     * id 16, which onClick and onPageSelected pair with page 0.
     */
    private void initData() {
        mFragmentList = new ArrayList<HomepageBaseFragment>();
        SecurityFragment securityFragment = SecurityFragment.newInstance();
        LifeFragment lifeFragment = LifeFragment.newInstance();
        DiscoveryFragment discoveryFragment = DiscoveryFragment.newInstance();
        mFragmentList.add(securityFragment);
        mFragmentList.add(lifeFragment);
        mFragmentList.add(discoveryFragment);
        mPagerAdapter = new HomepagePagerAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(new HomepageOnPageChangeListener());
        // The tab host is set by hand because no page-change callback fires for the initial page
        // 0.
        mTabhost.setSelected(16);


        // Auto login is the default when the extra is absent. A false value means the caller has
        // already logged in, so the post-login loading runs once the pager has attached its
        // fragments.
        final boolean bAutoLogin = getIntent().getBooleanExtra(
                "com.fenvinex.ezhan.resident.account.auto.login", true);
        if(bAutoLogin) {
            autoLogin();
        } else {
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    loadDataAfterLogin();
                }
            });
        }

        // 检查版本更新
        checkAppVersion();
        // 启动广告
        loadAdvertisement();
    }

    /**
     * Moves analytics screen timing to a new tab. With the same tab it only starts timing.
     * Otherwise it ends the old tab, records the new index, then starts the new one. For example,
     * going from 0 to 2 ends the security screen, sets mCurrentTabItem to 2 and starts the
     * discovery screen. An index outside 0 to 2 is still stored, but no screen is started for it.
     */
    private void updateUmentPager(int currentTabItem) {
        if (mCurrentTabItem == currentTabItem) {
            if (currentTabItem == TAB_ITEM_SECURITY) {
                AnalyticsTracker.getInstance().startHomeSecurityScreen();
            } else if (currentTabItem == TAB_ITEM_LIFE) {
                AnalyticsTracker.getInstance().startHomeLifeScreen();
            } else if (currentTabItem == TAB_ITEM_DISCOVER) {
                AnalyticsTracker.getInstance().startHomeDiscoveryScreen();
            }
        } else {
            if (mCurrentTabItem == TAB_ITEM_SECURITY) {
                AnalyticsTracker.getInstance().endHomeSecurityScreen();
            } else if (mCurrentTabItem == TAB_ITEM_LIFE) {
                AnalyticsTracker.getInstance().endHomeLifeScreen();
            } else if (mCurrentTabItem == TAB_ITEM_DISCOVER) {
                AnalyticsTracker.getInstance().endHomeDiscoveryScreen();
            }

            mCurrentTabItem = currentTabItem;

            if (mCurrentTabItem == TAB_ITEM_SECURITY) {
                AnalyticsTracker.getInstance().startHomeSecurityScreen();
            } else if (mCurrentTabItem == TAB_ITEM_LIFE) {
                AnalyticsTracker.getInstance().startHomeLifeScreen();
            } else if (mCurrentTabItem == TAB_ITEM_DISCOVER) {
                AnalyticsTracker.getInstance().startHomeDiscoveryScreen();
            }
        }
    }

    /**
     * Listens for connection status, post-login loading and apartment changes. The null check
     * means a second call does not register a second receiver.
     */
    private void registerReceiver() {
        if (mUIReceiver == null) {
            mUIReceiver = new UIBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectStatusService.ACTION_DVP_STATUS);
            intentFilter.addAction(AppConfig.LOAD_DATA_AFTER_LOGIN_ACTION);
            intentFilter.addAction(ACTION_CHANGE_APARTMENT);
            registerReceiver(mUIReceiver, intentFilter);
        }
    }

    /**
     * Asks every page fragment and the menu to refresh, then redraws the account header.
     */
    private void refreshData() {
        for (HomepageBaseFragment homepageBaseFragment : mFragmentList) {
            homepageBaseFragment.refreshData();
        }

        if(mMenuFragment != null) {
            mMenuFragment.refreshView();
        }
        refreshView();
    }

    private void refreshView() {
        showAccountInfo();
    }

    /**
     * Runs once login or an apartment change has finished. It starts the photo sync service with
     * command 4, reports offline status when no user is active, sets up push with the stored
     * server info, and then lets each fragment and the menu load their own data. It is called from
     * the loader callbacks, from the receiver and from the posted runnable in initData.
     */
    final void loadDataAfterLogin() {
        Intent photoSyncIntent = new Intent(this, QiNiuService.class);
        photoSyncIntent.putExtra("com.fenvinex.ezhan.resident.cmd", 4);
        startService(photoSyncIntent);

        final User activeUser = SettingsStore.getActiveUser(this);
        // With no active user this broadcast reaches UIBroadcastReceiver in this same activity,
        // which marks the action bar and menu offline and stores false under "key.dvp.status".
        if(activeUser == null) {
            Intent dvpStatusIntent = new Intent(ConnectStatusService.ACTION_DVP_STATUS);
            dvpStatusIntent.putExtra("extra.dvp.status", false);
            sendBroadcast(dvpStatusIntent);
        }

        PushCoordinator.getInstance().init(this, ConfigStore.getPushServerInfo(this));
        refreshView();

        // do each fragment's work after login succeed
        for (HomepageBaseFragment fragment : mFragmentList) {
            fragment.loadDataAfterLogin();
        }

        // set menu info
        if(mMenuFragment != null) {
            mMenuFragment.refreshView();
        }
    }

    /**
     * Fills the action bar from the stored account and user. The user image loads only when an
     * account exists, and the title and subtitle are set only when there is a user with a
     * non-empty id-card value.
     */
    private void showAccountInfo() {
        Account account = SettingsStore.getActiveAccount(this);
        User activeUser = SettingsStore.getActiveUser(this);

        if (account != null) {
            String formatUrl = UrlUtils.toFullUrl(account.getAddress());
            ImageDisplayHelper.displayThumbnail(formatUrl, mActionbar.getUserView(),
                    ImageDisplayHelper.ImageType.USER);
        }

        if (activeUser != null && !TextUtils.isEmpty(activeUser.getIdCard())) {
            mActionbar.setTitle(activeUser.getIdCard());
            mActionbar.setSubtitle(activeUser.getPhone());
        }
        // With no active user the bar falls back to the app name and the empty-apartment hint; a
        // user with an empty id card keeps whatever the bar showed before.
        if(activeUser == null) {
            mActionbar.setTitle(R.string.app_name);
            mActionbar.setSubtitle(R.string.apartment_empty_hint);
        }
    }

    /**
     * Nulling the field lets registerReceiver register again later and makes a repeated call do
     * nothing.
     */
    private void unregisterReceiver() {
        if (mUIReceiver != null) {
            unregisterReceiver(mUIReceiver);
            mUIReceiver = null;
        }
    }

    private void startConnectStatusService(){
        mConnectStatusServiceIntent = new Intent(this, ConnectStatusService.class);
        startService(mConnectStatusServiceIntent);
    }

    private void stopConnectStatusService(){
        if(mConnectStatusServiceIntent != null) {
            stopService(mConnectStatusServiceIntent);
        }
    }

    /**
     * Request code 1 routes the scan result into the first case of onActivityResult.
     */
    private void startCaptureActivity() {
        Intent intent = new Intent(this, WeijuCaptureActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Opens the screen named by the "fragment" extra: the bulletin tag opens the bulletin list,
     * and the arrived, call and alarm record tags open the record screen with the tag forwarded so
     * it can pick that tab. A missing, empty or unknown tag does nothing. Each target is asked to
     * sync with the server.
     */
    private void checkNotification(final Intent intent) {
        final String fragment = intent.getStringExtra("com.fenvinex.ezhan.resident.fragment");
        if(!TextUtils.isEmpty(fragment)) {
            if (fragment.equals(BulletinListFragment.TAG)) {
                final Intent toBulletinIntent = new Intent(this, BulletinActivity.class);
                // CLEAR_TOP reuses a copy of the target already in the task by clearing the
                // activities above it, so repeated notifications do not stack duplicate screens.
                toBulletinIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                toBulletinIntent.putExtra("com.fenvinex.ezhan.resident.sync.server", true);
                startActivity(toBulletinIntent);
                if(AppConfig.getEnabled()) {
                    overridePendingTransition(R.anim.a1, R.anim.a2);
                }
            } else if( fragment.equals(ArrivedRecordFragment.TAG) ||
                    fragment.equals(CallRecordFragment.TAG) ) {
                final Intent toRecordIntent = new Intent(this, RecordActivity.class);
                toRecordIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                toRecordIntent.putExtra("com.fenvinex.ezhan.resident.sync.server", true);
                toRecordIntent.putExtra("com.fenvinex.ezhan.resident.fragment", fragment);
                startActivity(toRecordIntent);
                if(AppConfig.getEnabled()) {
                    overridePendingTransition(R.anim.a1, R.anim.a2);
                }
            } else if (fragment.equals(AlarmRecordFragment.TAG)) {
                final Intent toRecordIntent = new Intent(this, RecordActivity.class);
                toRecordIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                toRecordIntent.putExtra("com.fenvinex.ezhan.resident.sync.server", true);
                toRecordIntent.putExtra("com.fenvinex.ezhan.resident.fragment", fragment);
                startActivity(toRecordIntent);
                if(AppConfig.getEnabled()) {
                    overridePendingTransition(R.anim.a1, R.anim.a2);
                }
            }
        }
    }

    /**
     * Public so other components, such as the menu, can open account details; the slide animation
     * is used only when AppConfig enables it.
     */
    public void startAccountDetailsActivity() {
        Intent intent = new Intent(this, AccountDetailsActivity.class);
        startActivity(intent);
        if(AppConfig.getEnabled()) {
            overridePendingTransition(R.anim.a1, R.anim.a2);
        }
    }

    /**
     * Uses request code 5, so the add screen's "extra.hide.menu" result can close the drawer in
     * onActivityResult.
     */
    private void startApartmentAddActivity() {
        final Intent addAptIntent = new Intent(this, ApartmentAddActivity.class);
        addAptIntent.putExtra("com.fenvinex.ezhan.resident.fragment", ApartmentAddActivity.class.getSimpleName());
        startActivityForResult(addAptIntent, 5);
        if(AppConfig.getEnabled()) {
            overridePendingTransition(R.anim.a1, R.anim.a2);
        }
    }

    /**
     * Callbacks for the door-unlock loader, started only by unlockQrcode under id 449.
     */
    private LoaderManager.LoaderCallbacks<ResultException> mUnlockLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {
        @Override
        public Loader<ResultException> onCreateLoader(int loaderId, Bundle args) {
            switch (loaderId) {
                case 449: {
                    // The loading indicator is keyed by the loader id, so onLoadFinished hides it
                    // with the same id.
                    LoadingUtils.showLoading(MainActivity.this, loaderId);
                    break;
                }
            }

            // Every id gets a DoorUnlockTask, but only 449 shows and hides the loading indicator.
            return new DoorUnlockTask(MainActivity.this, args);
        }

        @Override
        public void onLoadFinished(Loader<ResultException> loader, ResultException data) {
            // Destroying the loader first means a later unlock with the same id builds a fresh
            // task instead of delivering this cached result again.
            getLoaderManager().destroyLoader(loader.getId());

            switch (loader.getId()) {
                case 449: {
                    LoadingUtils.hideLoading(loader.getId());
                    // A valid result shows the success toast and any other shows the result's own
                    // display text; the unlock is tracked as a scan unlock in both cases.
                    if (data.isValid()) {
                        ToastUtils.showToast(MainActivity.this, R.string.common_unlock_success);

                    } else {
                        final String msg = data.toDisplayText();
                        ToastUtils.showToast(MainActivity.this, msg);
                    }
                    AnalyticsTracker.getInstance().trackUnlock(EventConstants.UnlockType.qrcode_unlock);
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<ResultException> loader) {

        }
    };

    /**
     * Unlocking needs an active user flagged as verified; autoLogin clears that flag before it
     * logs in.
     */
    private void unlockQrcode(String qrcodeStr) {
        final User activeUser = SettingsStore.getActiveUser(this);
        if(activeUser != null && activeUser.getVerified()) {
            Bundle args = new Bundle();
            args.putString("extra.unlock.qrcode", qrcodeStr);
            // initLoader reuses an existing loader with the same id and ignores the new args, so
            // the old one is destroyed first to make the new scanned string take effect.
            getLoaderManager().destroyLoader(449);
            getLoaderManager().initLoader(449, args, mUnlockLoaderCallbacks);
        } else {
            ToastUtils.showToast(this, R.string.common_unlock_no_user);
        }
    }

    private void browseUrlStart(String url) {
        Intent intent = new Intent(this, CommonBrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("com.fenvinex.ezhan.resident.browser.url", url);
        intent.putExtra("com.fenvinex.ezhan.resident.bundle", bundle);
        startActivity(intent);
        if(AppConfig.getEnabled()) {
            overridePendingTransition(R.anim.a1, R.anim.a2);
        }
    }

    /**
     * Shared callbacks for the login loaders (3866 from autoLogin, 3856 from changeApartment), the
     * startup-ad loader (481) and the version loader (369).
     */
    private LoaderManager.LoaderCallbacks<ResultException> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {
        @Override
        public Loader<ResultException> onCreateLoader(int loaderId, Bundle bundle) {
            BaseLoader loader = null;
            // An id that matches none of these cases yields a null loader.
            switch (loaderId) {

                case 3866:
                case 3856:
                    loader = new LoginTask(MainActivity.this, bundle);
                    break;

                case 481: {
                    loader = new StartupAdTask(MainActivity.this, bundle);
                    break;
                }

                case 369: {
                    loader = new VersionTask(MainActivity.this, bundle);
                    break;
                }
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<ResultException> loader, ResultException data) {
            // Every finished loader is destroyed, so the next call with its id starts over; the ad
            // loader 481 matches no case below and only has its loader destroyed.
            getLoaderManager().destroyLoader(loader.getId());
            switch (loader.getId()) {
                case 3866:
                case 3856: {
                    handleAccountLogin((LoginTask) loader, data);
                    break;
                }


                case 369: {
                    handleVersionCheck((VersionTask) loader, data);
                    break;
                }

                default:
                    break;
            }
        }

        // Both login ids refresh the account on success and show the result's text on failure.
        // They differ on failure: 3866 still goes on to loadDataAfterLogin, so the home screen
        // loads even if auto login fails, while 3856 returns and keeps the current data.
        private void handleAccountLogin(LoginTask loginTask, ResultException data) {
            switch (loginTask.getId()) {
                case 3866: {
                    if (data.isValid()) {
                        WeijuApplication.getInstance().refreshAccount();
                    } else {
                        String msg = data.toDisplayText();
                        ToastUtils.showToast(MainActivity.this, msg);
                    }
                    break;
                }
                case 3856: {
                    if (data.isValid()) {
                        WeijuApplication.getInstance().refreshAccount();
                    } else {
                        String msg = data.toDisplayText();
                        ToastUtils.showToast(MainActivity.this, msg);
                        return;
                    }
                    break;
                }
                default:
                    break;
            }

            // Reached after every success and after a failed 3866 login.
            loadDataAfterLogin();
        }

        // A valid result with a non-zero status stores the offered version code under
        // "key.application.version" and hands the version list to the application's upgrade
        // prompt; any other result only hides the loading indicator.
        private void handleVersionCheck(VersionTask loader, ResultException exception) {
            LoadingUtils.hideLoading(loader.getId());
            if (exception.isValid() && loader.versionList.getStatus() != 0) {
                // parseInt expects the server's version code to be a decimal integer string such
                // as "42"; anything else throws here.
                final int newVersion = Integer.parseInt(loader.versionList.getVersionCode());
                SettingsStore.putMainSetting(MainActivity.this,
                        "key.application.version", newVersion);
                WeijuApplication.getInstance().openUpgrade(loader.versionList);
            }
        }

        @Override
        public void onLoaderReset(Loader<ResultException> loader) {

        }
    };

    /**
     * Asks for an ad sized to the screen width and to the height left after subtracting the bottom
     * container. For example, a height of 1920 with a 200-pixel container gives 1720.
     */
    private void loadAdvertisement() {
        final WindowManager wm = getWindowManager();
        final int screenWidth = wm.getDefaultDisplay().getWidth();
        final int screenHeight = wm.getDefaultDisplay().getHeight()
                - getResources().getDimensionPixelSize(R.dimen.welcome_bottom_container_height);

        Bundle args = new Bundle();
        args.putInt("extra.width", screenWidth);
        args.putInt("extra.height", screenHeight);
        // Destroying before initLoader makes the new size args apply even if a loader with id 481
        // is still around.
        getLoaderManager().destroyLoader(481);
        getLoaderManager().initLoader(481, args, mLoaderCallbacks);

    }

    /**
     * Runs login loader 3866 with the stored account's values and the screen size. Nothing happens
     * without an active account, and in that case loadDataAfterLogin is not reached from here
     * either.
     */
    private void autoLogin() {
        FileLogger.logError(TAG, "autoLogin()");
        Account account = SettingsStore.getActiveAccount(this);
        if (account != null) {
            User activeUser = SettingsStore.getActiveUser(this);
            if (activeUser != null) {
                // The active user is saved as unverified before the login request goes out, so
                // unlockQrcode refuses until the user is saved as verified again.
                activeUser.setVerified(false);
                SettingsStore.saveActiveUser(this, activeUser);
            }

            getLoaderManager().destroyLoader(3866);
            final WindowManager wm = getWindowManager();
            final int screenWidth = wm.getDefaultDisplay().getWidth();
            final int screenHeight = wm.getDefaultDisplay().getHeight()
                    - getResources().getDimensionPixelSize(R.dimen.welcome_bottom_container_height);

            Bundle args = new Bundle();
            args.putInt("extra.width", screenWidth);
            args.putInt("extra.height", screenHeight);
            args.putString("extra.account.key", account.getToken());
            args.putString("extra.account.token",
                    account.getPhone());
            args.putString("extra.account.phonenum", account.getAvatar());

            getLoaderManager().initLoader(3866, args,
                    mLoaderCallbacks);
        }
    }

    /**
     * Same login request as autoLogin, but under id 3856 and with the scanned device id added, so
     * a failure keeps the current data instead of reloading.
     */
    private void changeApartment(String deviceId) {
        FileLogger.logError(TAG, "changeApartment()");
        Account account = SettingsStore.getActiveAccount(this);
        if (account != null) {
            getLoaderManager().destroyLoader(3856);
            final WindowManager wm = getWindowManager();
            final int screenWidth = wm.getDefaultDisplay().getWidth();
            final int screenHeight = wm.getDefaultDisplay().getHeight()
                    - getResources().getDimensionPixelSize(R.dimen.welcome_bottom_container_height);

            Bundle args = new Bundle();
            args.putInt("extra.width", screenWidth);
            args.putInt("extra.height", screenHeight);
            args.putString("extra.device.id", deviceId);
            args.putString("extra.account.key", account.getToken());
            args.putString("extra.account.token", account.getPhone());
            args.putString("extra.account.phonenum", account.getAvatar());

            getLoaderManager().initLoader(3856, args,
                    mLoaderCallbacks);
        }
    }

    /**
     * Sends the installed version code to loader 369; the code is -1 if the package info cannot be
     * read.
     */
    private void checkAppVersion() {
        Bundle args = new Bundle();
        args.putString("extra.version.versioncode", String.valueOf(getCurrentVersionCode()));
        getLoaderManager().destroyLoader(369);
        getLoaderManager().initLoader(369, args, mLoaderCallbacks);

    }

    /**
     * The NameNotFoundException case keeps the -1 default, since the app is looking up its own
     * package.
     */
    private int getCurrentVersionCode() {
        int code = -1;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return code;
    }

    private boolean setNewVersionDisplay(int newVersionCode, int oldVersionCode) {
        return newVersionCode > 0 && oldVersionCode > 0 && newVersionCode > oldVersionCode;
    }

    /**
     * Every clickable view passed to this listener must carry an Integer tag, or the cast throws.
     * Tags 32 and 34 toggle the drawer, 16 to 18 scroll to pages 0 to 2, and 258 opens the
     * scanner; other tags are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = (Integer) v.getTag();

        switch (id) {
            case 32:
            case 34:
                toggleMenu();
                break;

            case 16:
                mViewPager.setCurrentItem(0, true);
                break;
            case 17:
                mViewPager.setCurrentItem(1, true);
                break;
            case 18:
                mViewPager.setCurrentItem(2, true);
                break;

            case 258:
                startCaptureActivity();
                break;
        }
    }

    /**
     * Returns true when no user is active and shows a confirm dialog tagged "empty_apartment";
     * callback opens the apartment-add screen when that dialog reports id 265.
     */
    public boolean isApartmentEmpty() {
        boolean ret = false;

        User activeUser = SettingsStore.getActiveUser(this);

        if((activeUser == null)) {
            ret = true;

            final ConfirmDialog dialog = DialogUtils.createConfirmDialog(this, getString(R.string.account_confirm_empty_apartment), "empty_apartment");
            dialog.setCallback(this);
            dialog.show();
            // The button texts are set after show, once the dialog's views exist.
            dialog.setButtonText(getString(R.string.confirm_apartment_cancel), getString(R.string.confirm_apartment_add));
        }

        return ret;
    }

    public void hideMenu() {
        mDrawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * Opens the drawer when it is hidden and closes it when any part of it is visible, including
     * partway through a slide.
     */
    private void toggleMenu() {
        if(mDrawerLayout.isDrawerVisible(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            mDrawerLayout.openDrawer(Gravity.START);
        }
    }

    /**
     * Reacts only to the empty-apartment dialog with id 265; other dialogs and buttons are
     * ignored.
     */
    @Override
    public void callback(View view, int id, Object o) {
        if("empty_apartment".equals(o) && id == 265) {
            startApartmentAddActivity();
        }
    }

    /**
     * Keeps the tab bar, analytics timing and fragment data in step with the pager; scroll events
     * are not used.
     */
    private class HomepageOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Called for both swipes and setCurrentItem calls from onClick, so tab selection is set
         * here rather than in onClick.
         */
        @Override
        public void onPageSelected(int position) {
            updateUmentPager(position);
            switch (position) {
                case TAB_ITEM_SECURITY:
                    mTabhost.setSelected(16);
                    break;

                case TAB_ITEM_LIFE:
                    mTabhost.setSelected(17);
                    break;

                case TAB_ITEM_DISCOVER:
                    mTabhost.setSelected(18);
                    break;

                default:
                    break;
            }

            // A limit of 2 keeps pages up to two away alive, so all three home pages stay in
            // memory once any page has been selected.
            mViewPager.setOffscreenPageLimit(2);

            // The bounds check skips the refresh for a position with no matching fragment.
            if (position < mFragmentList.size()) {
                mFragmentList.get(position).refreshData();
            }
        }
    }

    /**
     * Registered on the activity for its whole life, so these updates reach the views only while
     * it exists; onDestroy unregisters it.
     */
    class UIBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            FileLogger.logError(TAG, "UIBroadcastReceiver " + intent.getAction());
            if (intent.getAction().equals(ConnectStatusService.ACTION_DVP_STATUS)) {

                // The status is pushed to the action bar and the menu, if they exist yet, and is
                // stored under "key.dvp.status".
                final boolean online = intent.getExtras().getBoolean("extra.dvp.status");
                if(mActionbar != null) mActionbar.setOnLine(online);
                if(mMenuFragment != null) mMenuFragment.setOnLine(online);

                SettingsStore.putMainSetting(
                        MainActivity.this,
                        "key.dvp.status", online);
            }
            else if(intent.getAction().equals(AppConfig.LOAD_DATA_AFTER_LOGIN_ACTION)) {
                // Both the post-login action and the apartment-change action lead to the same full
                // reload.
                loadDataAfterLogin();
            } else if(intent.getAction().equals(ACTION_CHANGE_APARTMENT)) {
                loadDataAfterLogin();
            }
        }
    }
}
