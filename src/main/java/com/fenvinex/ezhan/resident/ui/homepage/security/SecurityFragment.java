/*
 * Runs the security tab of the home page: it shows counts and unread badges for arrived, call and
 * alarm records, the current alarm (defence) mode and the access monitor snapshot, and handles
 * taps on each card. Data come from Android loaders that share one callback object; each request
 * destroys its loader id before calling initLoader, and each finished loader is destroyed again.
 * refreshData starts a summary loader, and when the stored refresh-sync flag is set its result
 * starts a chain that syncs arrived, then call, then alarm records. Mode changes go through a
 * confirm or password dialog whose callback starts the mode-setting loader. A sound-wave unlock
 * loads an audio resource and plays it, falling back from the local file to the network URL, while
 * a receiver registered in onCreate and removed in onDestroy turns push broadcasts into reloads.
 */
package com.fenvinex.ezhan.resident.ui.homepage.security;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynonex.api.response.account.SipServer;
import com.cynonex.voip.core.CynonexVoipCore;
import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.WeijuApplication;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.task.AlarmModeLoader;
import com.fenvinex.ezhan.resident.task.AlarmRecordLoader;
import com.fenvinex.ezhan.resident.task.ArrivedRecordLoader;
import com.fenvinex.ezhan.resident.task.CallRecordTask;
import com.fenvinex.ezhan.resident.task.ImageDisplayHelper;
import com.fenvinex.ezhan.resident.task.ImageDisplayHelper.ImageType;
import com.fenvinex.ezhan.resident.task.MonitorDeviceSyncTask;
import com.fenvinex.ezhan.resident.task.RecordLoadTask;
import com.fenvinex.ezhan.resident.task.RecordLoadTask.RecordData;
import com.fenvinex.ezhan.resident.task.WaveResourceTask;
import com.fenvinex.ezhan.resident.player.AudioPlayer;
import com.fenvinex.ezhan.resident.player.PlayerListener;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.tracking.EventConstants;
import com.fenvinex.ezhan.resident.db.base.MonitorDevice;
import com.fenvinex.ezhan.resident.db.base.User;
import com.fenvinex.ezhan.resident.settings.ConfigStore;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.ui.dialog.ConfirmDialog;
import com.fenvinex.ezhan.resident.ui.dialog.DialogCallback;
import com.fenvinex.ezhan.resident.ui.dialog.PasswordDialog;
import com.fenvinex.ezhan.resident.ui.dialog.WaveAKeyHelpDialog;
import com.fenvinex.ezhan.resident.ui.homepage.HomepageBaseFragment;
import com.fenvinex.ezhan.resident.ui.security.RecordActivity;
import com.fenvinex.ezhan.resident.ui.security.alarm.AlarmRecordFragment;
import com.fenvinex.ezhan.resident.ui.security.arrived.ArrivedRecordFragment;
import com.fenvinex.ezhan.resident.ui.security.call.CallRecordFragment;
import com.fenvinex.ezhan.resident.ui.security.monitor.AccessMonitorActivity;
import com.fenvinex.ezhan.resident.ui.security.monitor.AccessMonitorFragment;
import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.utils.DialogUtils;
import com.fenvinex.ezhan.resident.utils.FileLogger;
import com.fenvinex.ezhan.resident.utils.FontUtils;
import com.fenvinex.ezhan.resident.utils.LoadingUtils;
import com.fenvinex.ezhan.resident.utils.TimeUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;
import com.fenvinex.ezhan.resident.voip.CallHelper;
import com.fenvinex.ezhan.resident.voip.VoipCallManager;

import java.util.Calendar;

public class SecurityFragment extends HomepageBaseFragment implements View.OnClickListener, DialogCallback {

    /**
     * Canonical class name, returned by getTAG and used as the log tag for FileLogger.
     */
    public final static String TAG = SecurityFragment.class.getCanonicalName();

    /**
     * Loaded once when the class is initialised and shared by all instances; setRecordView applies
     * it to every count text.
     */
    protected static Typeface mTy = FontUtils.loadTypeface(FontUtils.HELVETICA_FONT_PATH);

    /**
     * Placeholder card shown while no monitor device is known; setAccessMonitorView shows either
     * this view or mAccessMonitorView2, never both.
     */
    private View mAccessMonitorView1;

    /**
     * Card for a known monitor device; its layout must hold textContainer, highLightView,
     * iconImageView and localTextView, which are looked up by id.
     */
    private View mAccessMonitorView2;

    /**
     * Each record card layout must contain textContainer, emptyContainer, unreadTextView and
     * countTextView, because setRecordView finds them by id.
     */
    View mArrivedView;

    View mCallView;

    View mAlarmView;

    /**
     * Defence card; must hold headTextView, alarmModeListLayout, emptyContainer and the four mode
     * text views used by setDefenceModeView.
     */
    View mDefenceView;

    /**
     * Created in registerReceiver; the same instance must be passed to unregisterReceiver in
     * onDestroy.
     */
    private BroadcastReceiver mUIReceiver;

    /**
     * Receives this fragment as its listener; playWave starts its play animation when a wave file
     * begins loading.
     */
    private WaveRing mWaveRing;

    /**
     * Mode picked in a confirm dialog and held until callback receives the confirmation; -1 means
     * nothing was picked, and callback then sets no mode.
     */
    private int mGotoAlarmModeKey = -1;

    /**
     * Last mode given to setDefenceModeView, -1 when unknown; onClick compares against it so
     * tapping the active mode only shows a toast.
     */
    private int mCurrentAlarmModeKey = -1;

    /**
     * Set when the user taps the defence card so that a failed mode read shows a toast; the loader
     * 433 result clears it, so reads not started by a tap fail silently.
     */
    boolean mAlarmModeClick = false;

    /**
     * Kept so the loader 434 result can dismiss the dialog after a successful disarm.
     */
    PasswordDialog mPasswordDialog;

    /**
     * Local path of the wave resource, overwritten by every loader 342 result, even a failed one.
     */
    String mAKeyLocalFile = null;

    /**
     * Network URL of the wave resource; also the fallback the player error handler retries when
     * the local file fails to play.
     */
    String mAKeyNetUrl = null;

    // 播放器
    AudioPlayer mAudioPlayer = null;

    /**
     * When true, a finished wave load starts playback; loadAndPlayWave sets it on every tap.
     */
    boolean isPlayingAfterLoader = false;

    /**
     * True while loader 342 runs and cleared first thing in handleWaveAKey; a tap during a load
     * only sets isPlayingAfterLoader instead of starting a second load.
     */
    boolean isLoadingFile = false;

    /**
     * Tells the player error handler which source failed: true means the local file, so it retries
     * the network URL; false means the network URL, which ends with a failure toast.
     */
    boolean isPlayLocalFile = true;

    /**
     * Start of the current calendar month, computed once in initData and sent as extra.time.start
     * to the summary and every record loader.
     */
    private long mStartTime = 0;

    /**
     * First moment of the following month, sent as extra.time.end alongside mStartTime.
     */
    private long mEndTime = 0;

    /**
     * Device last passed to setAccessMonitorView, possibly null; startMonitorFullscreenActivity
     * reads its online state and SIP number.
     */
    private MonitorDevice mMonitorDevice = null;

    /**
     * Attaches an empty arguments bundle; nothing in this class reads it.
     */
    public static SecurityFragment newInstance() {
        SecurityFragment fragment = new SecurityFragment();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs once per fragment creation, so the month window stays fixed for the
        // fragment's lifetime even if it lives past the end of the month.
        initData();
    }

    private void initData() {
        // Registered in onCreate and unregistered in onDestroy, so pushes are handled for as long
        // as the fragment exists, including while it is stopped.
        registerReceiver();

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to pass months 1 to 12; in March month is
        // 3 and the start bound is the first of March at midnight.
        int month = calendar.get(Calendar.MONTH) + 1;

        // The value from TimeUtils.toMillis is divided by 1000 before storing; every loader
        // receives the divided value.
        mStartTime = TimeUtils.toMillis(year, month, 1, 0, 0, 0) / 1000;

        // The end bound is the first of the next month; in December month becomes 13, so it wraps
        // to 1 and the year advances by one.
        month++;
        if (month > 12) {
            month = 1;
            year++;
        }
        mEndTime = TimeUtils.toMillis(year, month, 1, 0, 0, 0) / 1000;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the summary every time the fragment returns to the front, so counts changed on
        // the record screens appear on return.
        refreshData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.homepage_security, null);

        // The cast requires the unlockContainer view to be a WaveRing.
        mWaveRing = (WaveRing) view.findViewById(R.id.unlockContainer);

        mAccessMonitorView1 = view.findViewById(R.id.accessMonitorContainer1);
        mAccessMonitorView2 = view.findViewById(R.id.accessMonitorContainer2);
        // Both child views are looked up inside the second monitor card, so tapping its text opens
        // the monitor screen like the placeholder card.
        View accessMonitorTextContainer = mAccessMonitorView2.findViewById(R.id.textContainer);
        View highLightView = mAccessMonitorView2.findViewById(R.id.highLightView);
        mArrivedView = view.findViewById(R.id.arrivedContainer);
        mCallView = view.findViewById(R.id.callContainer);
        mAlarmView = view.findViewById(R.id.alarmContainer);
        mDefenceView = view.findViewById(R.id.defenceContainer);

        TextView athomeTextView = (TextView) mDefenceView.findViewById(R.id.alarmAthomeTextView);
        TextView awayhomeTextView = (TextView) mDefenceView.findViewById(R.id.alarmAwayhomeTextView);
        TextView nightTextView = (TextView) mDefenceView.findViewById(R.id.alarmNightTextView);
        TextView disalarmTextView = (TextView) mDefenceView.findViewById(R.id.alarmDisalarmTextView);

        // the tags select the action in onClick
        mAccessMonitorView1.setTag(Integer.valueOf(593));
        accessMonitorTextContainer.setTag(Integer.valueOf(593));
        // The highlight view carries its own tag, so tapping it calls the monitor device while the
        // rest of the card opens the monitor screen.
        highLightView.setTag(Integer.valueOf(82));
        mArrivedView.setTag(Integer.valueOf(594));
        mCallView.setTag(Integer.valueOf(595));
        mAlarmView.setTag(Integer.valueOf(596));
        mDefenceView.setTag(Integer.valueOf(597));

        mWaveRing.setListner(this);
        mAccessMonitorView1.setOnClickListener(this);
        accessMonitorTextContainer.setOnClickListener(this);
        highLightView.setOnClickListener(this);
        mArrivedView.setOnClickListener(this);
        mCallView.setOnClickListener(this);
        mAlarmView.setOnClickListener(this);
        mDefenceView.setOnClickListener(this);

        // Mode texts get tags 598 to 601, which onClick handles as at home, away from home, night
        // and disarm.
        athomeTextView.setTag(Integer.valueOf(598));
        awayhomeTextView.setTag(Integer.valueOf(599));
        nightTextView.setTag(Integer.valueOf(600));
        disalarmTextView.setTag(Integer.valueOf(601));

        athomeTextView.setOnClickListener(this);
        awayhomeTextView.setOnClickListener(this);
        nightTextView.setOnClickListener(this);
        disalarmTextView.setOnClickListener(this);

        // Every card starts in its empty state; real values arrive when onResume calls
        // refreshData.
        setAccessMonitorView(null);
        setRecordView(mArrivedView, 0, 0);
        setRecordView(mCallView, 0, 0);
        setRecordView(mAlarmView, 0, 0);
        setDefenceModeView(mDefenceView, -1);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same activity used at registration; the player is then released and
        // cleared so a later playWave would build a new one.
        unregisterReceiver();
        if (mAudioPlayer != null) {
            mAudioPlayer.release();
            mAudioPlayer = null;
        }
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    private void registerReceiver() {
        mUIReceiver = new UIBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("fenvinex.PUSH.ACTION_UPDATE_ARRIVED");
        intentFilter.addAction("fenvinex.PUSH.ACTION_UPDATE_CALL");
        intentFilter.addAction(AlarmModeLoader.alarmModeAction);
        // Registered on the activity, not on a view, so only the call in onDestroy ends it.
        getActivity().registerReceiver(mUIReceiver, intentFilter);
    }

    private void unregisterReceiver() {
        getActivity().unregisterReceiver(mUIReceiver);
    }

    @Override
    public void refreshData() {
        // Skipped while detached, because the settings reads and the LoaderManager both need the
        // activity.
        if (getActivity() != null) {
            User account = SettingsStore.getActiveUser(getActivity());
            // Without an active user every card goes back to its empty state and no loader runs.
            if (account == null) {
                setRecordView(mArrivedView, 0, 0);
                setRecordView(mCallView, 0, 0);
                setRecordView(mAlarmView, 0, 0);
                setAccessMonitorView(null);
                setDefenceModeView(mDefenceView, -1);
            } else {
                Bundle args = new Bundle();
                // The stored monitor device id is read as a Long and sent with the month window to
                // the summary loader.
                long mid = (Long) SettingsStore.getMainSetting(getActivity(),
                        "key.monitor.device.id");
                args.putLong("extra.monitor.id", mid);
                args.putLong("extra.time.start", mStartTime);
                args.putLong("extra.time.end", mEndTime);
                // Destroying first matters because initLoader on an existing id reuses that loader
                // and ignores the new arguments.
                getActivity().getLoaderManager().destroyLoader(21);
                getActivity().getLoaderManager().initLoader(21, args,
                        mDataLoaderCallbacks);
            }
        }
    }

    private void loadAndPlayWave() {
        // Tracked on every tap, before it is known whether playback will succeed.
        AnalyticsTracker.getInstance().trackUnlock(EventConstants.UnlockType.waveakey_unlock);
        // If a load is already running, only the play flag is set and that load plays when it
        // finishes; otherwise a new load starts.
        if(isLoadingFile){
            isPlayingAfterLoader = true;
        }else{
            isPlayingAfterLoader = true;
            loadAKeyFile();
        }
    }

    private void loadAKeyFile() {
        // Without an active user nothing starts, isLoadingFile stays false and the tap has no
        // visible effect.
        User user = SettingsStore.getActiveUser(getActivity());
        if (user != null) {
            isLoadingFile = true;
            Bundle args = new Bundle();
            // The user's name is sent as the device id for the wave resource request.
            args.putString("extra.wave.res.devid", user.getName());
            getActivity().getLoaderManager().destroyLoader(342);
            getActivity().getLoaderManager().initLoader(342, args, mDataLoaderCallbacks);
        }
    }

    final void playWave(String path) {
        // The player is created lazily and reused; onDestroy and onError release it and set it to
        // null, so the next call builds a fresh one.
        if (mAudioPlayer == null) {
            mAudioPlayer = new AudioPlayer(null);
            mAudioPlayer.setListener(mWavePlayCallback);
        }
        // An empty path or URL shows an error toast instead of loading, and the ring animation
        // starts only when a load is attempted.
        if (!TextUtils.isEmpty(path)) {
            mAudioPlayer.load(path);
            mWaveRing.startPlayAnimation();
        } else {
            ToastUtils.showToast(getActivity(), "get resources error!");
        }
    }

    @Override
    public void loadDataAfterLogin() {
        super.loadDataAfterLogin();
        if(getActivity() != null){
            // Setting the sync flag makes the next summary result from loader 21 start the
            // arrived, call and alarm server sync chain.
            SettingsStore.putMainSetting(getActivity(), "key.refresh.sync",
                    Boolean.valueOf(true));

            refreshData();
        }
    }

    /**
     * Starts loader 18; its result calls loadCallRecord(true), whose result calls
     * loadAlarmRecord(true), so one call here syncs all three record kinds in order.
     */
    final void loadArrivedRecord(boolean syncServer) {
        if (getActivity() != null) {
            getActivity().getLoaderManager().destroyLoader(18);
            Bundle args = new Bundle();
            args.putBoolean("extra.sync_server", syncServer);
            args.putLong("extra.time.start", mStartTime);
            args.putLong("extra.time.end", mEndTime);
            getActivity().getLoaderManager().initLoader(18, args,
                    mDataLoaderCallbacks);
        }
    }

    /**
     * Starts loader 20; its result starts loadAlarmRecord(true).
     */
    final void loadCallRecord(boolean syncServer) {
        if (getActivity() != null) {
            getActivity().getLoaderManager().destroyLoader(20);
            Bundle args = new Bundle();
            args.putBoolean("extra.sync_server", syncServer);
            args.putLong("extra.time.start", mStartTime);
            args.putLong("extra.time.end", mEndTime);
            getActivity().getLoaderManager().initLoader(20, args,
                    mDataLoaderCallbacks);
        }
    }

    /**
     * Starts loader 19, the last step of the chain; its result only updates the alarm card.
     */
    final void loadAlarmRecord(boolean syncServer) {
        if (getActivity() != null) {
            getActivity().getLoaderManager().destroyLoader(19);
            Bundle args = new Bundle();
            args.putBoolean("extra.sync_server", syncServer);
            args.putLong("extra.time.start", mStartTime);
            args.putLong("extra.time.end", mEndTime);
            getActivity().getLoaderManager().initLoader(19, args,
                    mDataLoaderCallbacks);
        }
    }

    /**
     * Without an account the defence card goes empty and no read starts; the account check uses
     * the application instance, not the activity.
     */
    private void loadAlarmMode() {
        if (getActivity() != null) {
            WeijuApplication app = WeijuApplication.getInstance();
            if (!app.hasAccount()) {
                setDefenceModeView(mDefenceView, -1);
            } else {
                getActivity().getLoaderManager().destroyLoader(433);
                Bundle args = new Bundle();
                getActivity().getLoaderManager().initLoader(433, args,
                        mDataLoaderCallbacks);
            }
        }
    }

    /**
     * modePwd is an empty string for modes confirmed in the confirm dialog and the typed password
     * for a disarm; onCreateLoader shows a loading indicator that the loader 434 result hides.
     */
    private void setAlarmMode(int modeKey, String modePwd) {
        if (getActivity() != null) {
            getActivity().getLoaderManager().destroyLoader(434);
            Bundle args = new Bundle();
            args.putInt("extra.mode.key", modeKey);
            args.putString("extra.mode.pw", modePwd);
            getActivity().getLoaderManager().initLoader(434, args,
                    mDataLoaderCallbacks);
        }
    }

    /**
     * One callbacks object serves every loader id; onCreateLoader maps each id to a loader class
     * and onLoadFinished casts back to that class, so the two must agree for each id.
     */
    private LoaderManager.LoaderCallbacks<ResultException> mDataLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {

        @Override
        public void onLoadFinished(Loader<ResultException> loader, ResultException data) {
            if (getActivity() != null) {
                // Destroyed as soon as the result arrives, so each result is delivered once and a
                // later initLoader with the same id builds a new loader.
                getActivity().getLoaderManager().destroyLoader(loader.getId());
                switch (loader.getId()) {
                    // latest records of all kinds
                    case 21: {

                        // Results are read from fields of the loader itself rather than from the
                        // ResultException argument.
                        RecordData recordData = ((RecordLoadTask) loader).data;
                        setRecordView(mArrivedView, recordData.arrivedLatest, recordData.arrivedCount);
                        setRecordView(mCallView, recordData.callLatest, recordData.callCount);
                        setRecordView(mAlarmView, recordData.alarmLatest, recordData.alarmCount);
                        setDefenceModeView(mDefenceView, recordData.status);
                        setAccessMonitorView(recordData.device);
                        // The flag is cleared before the chain starts, so only one summary result
                        // after loadDataAfterLogin triggers a server sync.
                        boolean sync = (Boolean) SettingsStore.getMainSetting(getActivity(),
                                "key.refresh.sync");
                        if (sync) {
                            SettingsStore.putMainSetting(getActivity(),
                                    "key.refresh.sync", Boolean.valueOf(false));
                            loadArrivedRecord(true);
                        }
                    }
                        break;
                    // arrived records
                    case 18: {
                        ArrivedRecordLoader loader2 = (ArrivedRecordLoader) loader;
                        setRecordView(mArrivedView, loader2.totalCount, loader2.unreadCount);
                        loadCallRecord(true);
                    }
                        break;
                    // call records
                    case 20: {
                        CallRecordTask loader2 = (CallRecordTask) loader;
                        setRecordView(mCallView, loader2.unreadCount, loader2.totalCount);
                        loadAlarmRecord(true);
                    }
                        break;
                    // alarm records
                    case 19: {
                        AlarmRecordLoader loader2 = (AlarmRecordLoader) loader;
                        setRecordView(mAlarmView, loader2.totalCount, loader2.changeCount);
                    }
                        break;
                    // read the alarm mode
                    case 433: {
                        // On success the mode is saved to settings and shown; on failure the
                        // defence card switches to its empty placeholder.
                        if (data.isValid()) {
                            int modeKey = ((AlarmModeLoader) loader).alarmMode.getCurrentModeKey();
                            SettingsStore.putMainSetting(getActivity(),
                                    "key.alarm.mode", Integer.valueOf(modeKey));
                            setDefenceModeView(mDefenceView, modeKey);
                        } else {
                            setDefenceModeView(mDefenceView, -1);
                            if (mAlarmModeClick) {
                                ToastUtils.showToast(getActivity(), data.toDisplayText());
                            }
                        }
                        // Reset after every result, so only a read started by a tap can show an
                        // error toast.
                        mAlarmModeClick = false;
                    }
                        break;
                    // set the alarm mode
                    case 434: {
                        // Hides the indicator that onCreateLoader showed for id 434, before either
                        // outcome is handled.
                        LoadingUtils.hideLoading();
                        AlarmModeLoader loader2 = (AlarmModeLoader) loader;
                        if (data.isValid()) {
                            SettingsStore.putMainSetting(getActivity(),
                                    "key.alarm.mode", Integer.valueOf(loader2.modeKey));
                            int messageResId = R.string.security_alarm_deploy_success;
                            // Mode 0 is disarm: it uses its own message and is the only success
                            // that closes the password dialog.
                            if (loader2.modeKey == 0) {
                                messageResId = R.string.security_alarm_disalarm_success;
                                if (mPasswordDialog != null && mPasswordDialog.isVisible()) {
                                    mPasswordDialog.dismiss();
                                }
                            }
                            ToastUtils.showToast(getActivity(), messageResId);
                            FileLogger.logInfo(TAG, "alarmModeLoader.mModeKey = " + loader2.modeKey);
                            setDefenceModeView(mDefenceView, loader2.modeKey);
                        } else {
                            int messageResId = R.string.security_alarm_deploy_failed;
                            if (loader2.modeKey == 0) {
                                messageResId = R.string.security_alarm_disalarm_failed;
                            }
                            // The server's text is preferred; the deploy or disarm failure string
                            // is used only when that text is empty.
                            String msg = data.toDisplayText();
                            if (TextUtils.isEmpty(msg)) {
                                msg = getString(messageResId);
                            }
                            ToastUtils.showToast(getActivity(), msg);
                        }
                    }
                        break;

                    // monitor device sync
                    case 327: {
                        // Shows the device from the sync result, or the placeholder card if it is
                        // null.
                        MonitorDeviceSyncTask loader2 = (MonitorDeviceSyncTask) loader;
                        setAccessMonitorView(loader2.monitorDevice);
                    }
                        break;

                    // wave resource for the one-key unlock
                    case 342: {
                        handleWaveAKey((WaveResourceTask) loader, data);
                        break;
                    }

                    default:
                        break;
                }
            }
        }

        @Override
        public Loader<ResultException> onCreateLoader(int id, Bundle args) {
            // Any id not listed returns null.
            Loader<ResultException> loader = null;
            if (id == 21) {
                loader = new RecordLoadTask(getActivity(), args);
            } else if (id == 18) {
                loader = new ArrivedRecordLoader(getActivity(), args);
            } else if (id == 20) {
                loader = new CallRecordTask(getActivity(), args);
            } else if (id == 19) {
                loader = new AlarmRecordLoader(getActivity(), args);
            } else if (id == 433) {
                loader = new AlarmModeLoader(getActivity(), args);
            } else if (id == 434) {
                // The loading text depends on the requested mode: 0 shows the disarming text, any
                // other value the deploying text.
                int modeKey = args.getInt("extra.mode.key");
                if (modeKey == 0) {
                    LoadingUtils.showLoading(getActivity(), 0,
                            getResources().getString(R.string.security_alarm_disalarming));
                } else {
                    LoadingUtils.showLoading(getActivity(), 0,
                            getResources().getString(R.string.security_alarm_deploying));
                }
                loader = new AlarmModeLoader(getActivity(), args);
            } else if (id == 342) {
                loader = new WaveResourceTask(getActivity(), args);
            }
            return loader;
        }

        @Override
        public void onLoaderReset(Loader<ResultException> loader) {

        }

        private void handleWaveAKey(WaveResourceTask loader, ResultException data) {
            // Cleared before the activity check, so a result that arrives while detached still
            // lets a later tap start a new load.
            isLoadingFile = false;
            if (getActivity() != null) {
                getActivity().getLoaderManager().destroyLoader(loader.getId());
                // Both sources are stored even when the load failed, so the player's error handler
                // can fall back to the URL.
                mAKeyLocalFile = loader.getLocalPath();
                mAKeyNetUrl = loader.getResourceUrl();
                if (data.isValid()) {
                    // The local file wins; the network URL plays only when there is no local path,
                    // and nothing plays when both are empty.
                    if (isPlayingAfterLoader) {
                        if (!TextUtils.isEmpty(mAKeyLocalFile)) {
                            isPlayLocalFile = true;
                            playWave(mAKeyLocalFile);
                        } else if (!TextUtils.isEmpty(mAKeyNetUrl)) {
                            isPlayLocalFile = false;
                            playWave(mAKeyNetUrl);
                        }
                    }
                } else {
                    // 下载文件失败
                    if (data.getCode() == 521) {
                        // For result code 521 the network URL is passed to playWave as is, which
                        // shows its error toast when the URL is empty.
                        if(isPlayingAfterLoader){
                            isPlayLocalFile = false;
                            playWave(mAKeyNetUrl);
                        }
                    } else if (!TextUtils.isEmpty(mAKeyNetUrl)) {
                        // For other failures the URL plays when present; with no URL the error
                        // text is shown even when no playback was requested.
                        if(isPlayingAfterLoader){
                            isPlayLocalFile = false;
                            playWave(mAKeyNetUrl);
                        }
                    } else {
                        ToastUtils.showErrorToast(getActivity(), data.toDisplayText());
                    }
                }
            }
        }
    };

    /**
     * count is shown as plain text; unreadCount 0 hides the badge, 1 to 99 show the number, and
     * anything above, such as 150, shows 99+.
     */
    protected void setRecordView(View contentView, long count, long unreadCount) {
        View textContainer = contentView.findViewById(R.id.textContainer);
        View emptyContainer = contentView.findViewById(R.id.emptyContainer);
        TextView unreadTextView = (TextView) contentView.findViewById(R.id.unreadTextView);
        TextView countTextView = (TextView) contentView.findViewById(R.id.countTextView);

        // The text container is always shown and the empty container always hidden here, even when
        // both counts are 0.
        textContainer.setVisibility(View.VISIBLE);
        emptyContainer.setVisibility(View.INVISIBLE);

        countTextView.setText("" + count);
        countTextView.setTypeface(mTy);

        if (unreadCount == 0) {
            unreadTextView.setVisibility(View.INVISIBLE);
        } else {
            unreadTextView.setVisibility(View.VISIBLE);
            if (unreadCount > 99) {
                unreadTextView.setText("99+");
            } else {
                unreadTextView.setText("" + unreadCount);
            }
        }
    }

    /**
     * -1 shows the empty placeholder; 0 to 3 select exactly one mode text; any other value shows
     * the list without changing the selections.
     */
    protected void setDefenceModeView(View contentView, int modeKey) {

        View headTextView = contentView.findViewById(R.id.headTextView);
        View alarmModeListLayout = contentView.findViewById(R.id.alarmModeListLayout);
        View emptyContainer = contentView.findViewById(R.id.emptyContainer);
        
        // Tagged on every call so that tapping the placeholder is handled like tapping the card,
        // which re-reads the mode.
        emptyContainer.setTag(Integer.valueOf(597));
        emptyContainer.setOnClickListener(this);

        // Stored before the branches, so -1 or an unexpected key also becomes the current mode
        // that onClick compares against.
        mCurrentAlarmModeKey = modeKey;

        if (modeKey == -1) {
            headTextView.setVisibility(View.INVISIBLE);
            alarmModeListLayout.setVisibility(View.INVISIBLE);
            emptyContainer.setVisibility(View.VISIBLE);
        } else {
            headTextView.setVisibility(View.VISIBLE);
            alarmModeListLayout.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.INVISIBLE);

            TextView athomeTextView = (TextView) contentView.findViewById(R.id.alarmAthomeTextView);
            TextView awayhomeTextView = (TextView) contentView.findViewById(R.id.alarmAwayhomeTextView);
            TextView nightTextView = (TextView) contentView.findViewById(R.id.alarmNightTextView);
            TextView disalarmTextView = (TextView) contentView.findViewById(R.id.alarmDisalarmTextView);

            // 0 disarmed, 1 at home, 2 away from home, 3 night
            if (modeKey == 0) {
                FileLogger.logInfo(TAG, "DISALARM");
                disalarmTextView.setSelected(true);
                athomeTextView.setSelected(false);
                awayhomeTextView.setSelected(false);
                nightTextView.setSelected(false);
            } else if (modeKey == 1) {
                disalarmTextView.setSelected(false);
                athomeTextView.setSelected(true);
                awayhomeTextView.setSelected(false);
                nightTextView.setSelected(false);
            } else if (modeKey == 2) {
                disalarmTextView.setSelected(false);
                athomeTextView.setSelected(false);
                awayhomeTextView.setSelected(true);
                nightTextView.setSelected(false);
            } else if (modeKey == 3) {
                disalarmTextView.setSelected(false);
                athomeTextView.setSelected(false);
                awayhomeTextView.setSelected(false);
                nightTextView.setSelected(true);
            }
        }
    }

    /**
     * null shows the placeholder card; a device shows the second card with its location and
     * snapshot.
     */
    protected void setAccessMonitorView(MonitorDevice device) {
        mMonitorDevice = device;

        if (device == null) {
            mAccessMonitorView1.setVisibility(View.VISIBLE);
            mAccessMonitorView2.setVisibility(View.GONE);
        } else {
            mAccessMonitorView1.setVisibility(View.GONE);
            mAccessMonitorView2.setVisibility(View.VISIBLE);

            ImageView iconImageView = (ImageView) mAccessMonitorView2.findViewById(R.id.iconImageView);
            TextView locaTextView = (TextView) mAccessMonitorView2.findViewById(R.id.localTextView);

            locaTextView.setText(device.getMonitorLocal());

            // The current time is appended as a query string so each refresh asks for a different
            // URL and a cached snapshot is not reused.
            String snapUrl = device.getMonitorSnapUrl() + "?" + String.valueOf(TimeUtils.currentMillis());
            ImageDisplayHelper.displayThumbnailWithCrop(snapUrl, iconImageView, ImageType.MONITOR_SANP, true);
        }
    }

    /**
     * Three outcomes: not registered, device online with a SIP number, or device missing or
     * offline.
     */
    private void startMonitorFullscreenActivity() {

        // When not registered, the tap only shows a toast and saves the SIP account from the
        // stored server info and active user, if both exist; no call is placed.
        if (VoipCallManager.getInstance().getRegistrationState() != CynonexVoipCore.RegistrationState.RegistrationOk) {
            ToastUtils.showToast(getActivity(), R.string.call_incall_prompt_no_registered);
            SipServer sipServer = ConfigStore.getSipServerInfo(getActivity());
            User user = SettingsStore.getActiveUser(getActivity());
            if (sipServer != null && user != null) {
                CallHelper.getInstance().saveAccount(sipServer.getSipNum(),
                        user.getPhone(), sipServer.getSipPwd(),
                        sipServer.getDomain(), sipServer.getPort());
            }
           

        } else if (mMonitorDevice != null && mMonitorDevice.getOnline()) {
            // Reached only when registered and the device is known and online; a null or offline
            // device gets the offline toast instead.
            if (TextUtils.isEmpty(mMonitorDevice.getMonitorSipNum())) {
                ToastUtils.showToast(getActivity(),
                        R.string.security_monitor_device_info_get_error);
            } else {
                String num = mMonitorDevice.getMonitorSipNum();
                FileLogger.logInfo(TAG, "monitor num : " + num);
                boolean rst = VoipCallManager.getInstance().makeCall(num,
                        mMonitorDevice.getMonitorLocal());
                // The connecting indicator, with id 326, is shown only when makeCall reports
                // success.
                if (rst) {
                    LoadingUtils.showLoading(getActivity(),
                            326, getResources().getString(
                                    R.string.security_monitor_connecting));
                }
            }
        } else {
            ToastUtils.showToast(getActivity(), R.string.security_monitor_device_offline);
        }
    }

    /**
     * The fragment tag goes in the com.fenvinex.ezhan.resident.fragment extra, and optional args
     * are merged into the same intent.
     */
    private void startSubActivity(String tag, Class<?> cls, Bundle args) {
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtra("com.fenvinex.ezhan.resident.fragment", tag);
        if (args != null) {
            intent.putExtras(args);
        }
        getActivity().startActivity(intent);
        // The custom transition applies only when AppConfig.getEnabled() returns true; otherwise
        // the default animation is used.
        if (AppConfig.getEnabled()) {
            getActivity().overridePendingTransition(R.anim.a1, R.anim.a2);
        }
    }

    /**
     * Handles the three actions registered in registerReceiver; each reloads data or updates the
     * defence card.
     */
    class UIBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("fenvinex.PUSH.ACTION_UPDATE_ARRIVED")) {
                // Starting with arrived records runs the whole chain, so an arrived push also
                // refreshes the call and alarm cards.
                loadArrivedRecord(true);
            } else if (intent.getAction().equals("fenvinex.PUSH.ACTION_UPDATE_CALL")) {
                if (mCallView != null) {
                    // The call reload runs 3000 ms after the push; it is posted on the call card,
                    // so nothing happens if that view is not created yet.
                    mCallView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            loadCallRecord(true);
                        }
                    }, 3000);
                }
            } else if (intent.getAction().equals(AlarmModeLoader.alarmModeAction)) {
                // A broadcast without the mode extra is treated as mode 0, disarmed.
                int modeKey = 0;
                if (intent.getExtras().containsKey("com.fenvinex.ezhan.resident.current.mode")) {
                    modeKey = (Integer) intent.getExtras().get("com.fenvinex.ezhan.resident.current.mode");
                }
                setDefenceModeView(mDefenceView, modeKey);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Every view routed here must carry an Integer tag, which the switch below uses.
        int viewId = (Integer) view.getTag();
        // Every action except the help dialog (603) first checks that isApartmentEmpty() is false.
        switch (viewId) {
            // monitor snapshot: call the monitor device
            case 82: {
                if (!isApartmentEmpty()) {
                    startMonitorFullscreenActivity();
                }
            }
                break;
            case 593: {
                if (!isApartmentEmpty()) {
                    startSubActivity(AccessMonitorFragment.TAG,
                            AccessMonitorActivity.class, null);
                }
            }
                break;
            case 594: {
                if (!isApartmentEmpty()) {
                    startSubActivity(ArrivedRecordFragment.TAG, RecordActivity.class, null);
                }
            }
                break;
            case 595: {
                if (!isApartmentEmpty()) {
                    startSubActivity(CallRecordFragment.TAG, RecordActivity.class, null);
                }
            }
                break;
            case 596: {
                if (!isApartmentEmpty()) {
                    startSubActivity(AlarmRecordFragment.TAG, RecordActivity.class, null);
                }
            }
                break;
            case 597: {
                if (!isApartmentEmpty()) {
                    // Marks this read as started by the user so a failure shows a toast.
                    mAlarmModeClick = true;
                    loadAlarmMode();
                }
            }
                break;
            // at home mode
            case 598: {
                if (!isApartmentEmpty()) {
                    // Tapping the mode already shown only toasts; otherwise a confirm dialog opens
                    // and mode 1 is remembered for callback.
                    if (mCurrentAlarmModeKey == 1) {
                        String messageText = String.format(
                                getString(R.string.security_alarm_already_in_mode),
                                getString(R.string.security_alarm_at_home_mode));
                        ToastUtils.showToast(getActivity(), messageText);
                    } else {
                        String messageText = String.format(
                                getString(R.string.common_confirm_set_alarm_mode),
                                getString(R.string.security_alarm_at_home_mode));
                        ConfirmDialog dialog = DialogUtils.createConfirmDialog(getActivity(),
                                messageText, "set_alarm_mode");
                        dialog.setCallback(this);
                        dialog.show();
                        // The pending mode is read when the dialog reports a confirmation through
                        // callback.
                        mGotoAlarmModeKey = 1;
                        AnalyticsTracker.getInstance().trackAlarmMode(EventConstants.HomeModeAction.set_athome);
                    }
                }
            }
                break;
            // away from home mode
            case 599: {
                if (!isApartmentEmpty()) {
                    if (mCurrentAlarmModeKey == 2) {
                        String messageText = String.format(
                                getString(R.string.security_alarm_already_in_mode),
                                getString(R.string.security_alarm_away_home_mode));
                        ToastUtils.showToast(getActivity(), messageText);
                    } else {
                        String messageText = String.format(
                                getString(R.string.common_confirm_set_alarm_mode),
                                getString(R.string.security_alarm_away_home_mode));
                        ConfirmDialog dialog = DialogUtils.createConfirmDialog(getActivity(),
                                messageText, "set_alarm_mode");
                        dialog.setCallback(this);
                        dialog.show();
                        mGotoAlarmModeKey = 2;
                        AnalyticsTracker.getInstance().trackAlarmMode(EventConstants.HomeModeAction.set_awayhome);
                    }
                }
            }
                break;
            // night mode
            case 600: {
                if (!isApartmentEmpty()) {
                    if (mCurrentAlarmModeKey == 3) {
                        String messageText = String.format(
                                getString(R.string.security_alarm_already_in_mode),
                                getString(R.string.security_alarm_night_mode));
                        ToastUtils.showToast(getActivity(), messageText);
                    } else {
                        String messageText = String.format(
                                getString(R.string.common_confirm_set_alarm_mode),
                                getString(R.string.security_alarm_night_mode));
                        ConfirmDialog dialog = DialogUtils.createConfirmDialog(getActivity(),
                                messageText, "set_alarm_mode");
                        dialog.setCallback(this);
                        dialog.show();
                        mGotoAlarmModeKey = 3;
                        AnalyticsTracker.getInstance().trackAlarmMode(EventConstants.HomeModeAction.set_night);
                    }
                }
            }
                break;
            // disarm, needs the password
            case 601: {
                if (!isApartmentEmpty()) {
                    // Tapping disarm while already disarmed only shows the success toast, without
                    // asking for a password.
                    if (mCurrentAlarmModeKey == 0) {
                        ToastUtils.showToast(getActivity(),
                                R.string.security_alarm_disalarm_success);
                    } else {
                        // A new dialog is built for each tap and kept in mPasswordDialog so the
                        // disarm result can dismiss it.
                        mPasswordDialog = new PasswordDialog();
                        mPasswordDialog.show(getChildFragmentManager(), PasswordDialog.TAG);
                        mPasswordDialog.setCallback(this);
                        AnalyticsTracker.getInstance().trackAlarmMode(EventConstants.HomeModeAction.set_off);
                    }
                }
            }
                break;
            // one-key unlock by sound wave
            case 602: {
                if (!isApartmentEmpty()) {
                    loadAndPlayWave();
                }
            }
                break;

            case 603:{
                // The help dialog opens without the apartment check.
                WaveAKeyHelpDialog.build().show(getFragmentManager(), "tag.immediately");
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void callback(View view, int msgWhatID, Object commit) {
        switch (msgWhatID) {
            // confirm dialog
            case 265:
                if ("set_alarm_mode".equals(commit)) {
                    if (mGotoAlarmModeKey != -1) {
                        // Modes confirmed here are set with an empty password; only the password
                        // dialog path sends one.
                        setAlarmMode(mGotoAlarmModeKey, "");
                    }
                }
                break;

            // password dialog
            case 304:
                if (PasswordDialog.TAG.equals(commit)) {
                    // The password is read from the dialog view's tag_first tag and always
                    // requests mode 0, disarm.
                    String pwd = (String) view.getTag(R.id.tag_first);
                    setAlarmMode(0, pwd);
                }
                break;
            default:
                break;
        }
    }

    private PlayerListener mWavePlayCallback = new PlayerListener() {

        @Override
        public void onError(MediaPlayer mp, int what, int extra) {
            // 播放失败
            if (mAudioPlayer != null) {
                // The failed player is released and cleared so the retry in playWave builds a new
                // one.
                mAudioPlayer.release();
                mAudioPlayer = null;
            }

            // A local failure retries the network URL once and sets isPlayLocalFile to false
            // first, so a second error lands in the else branch, shows the failure toast and
            // stops.
            if (isPlayLocalFile) {
                FileLogger.logError(TAG, "play local file error." + isPlayLocalFile);
                // 播放本地url失败，则播放网络url
                if (!TextUtils.isEmpty(mAKeyNetUrl)) {
                    isPlayLocalFile = false;
                    playWave(mAKeyNetUrl);
                } else {
                    // 全部播放失败
                    ToastUtils.showErrorToast(getActivity(), R.string.common_wave_player_fail);
                }
                // 打点：一键开门文件本地播放失败
                AnalyticsTracker.getInstance().trackUnlock(EventConstants.UnlockType.waveakey_unlock_local_error);
            } else {
                FileLogger.logError(TAG, "play net file error." + mAKeyNetUrl);
                ToastUtils.showErrorToast(getActivity(), R.string.common_wave_player_fail);
                //打点：一键开门文件网络播放失败
                AnalyticsTracker.getInstance().trackUnlock(EventConstants.UnlockType.waveakey_unlock_net_error);
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
        }
    };
}
