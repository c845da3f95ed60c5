/*
 * Shows a full-screen monitoring screen for the first active VoIP call. It picks a video or audio
 * fragment from the call's negotiated parameters and offers mic, speaker, snapshot, door-unlock,
 * hang-up and "common use" controls. onCreate picks the call and adds the first fragment, and
 * onResume registers a MonitorCoreListener, applies mic and speaker state and rebuilds the
 * call-row table. onPause removes that same listener. Audio and video switches are posted to the
 * handler as runnables, while unlock and common-use requests run through LoaderManager with fixed
 * loader ids. A static instance, set on resume and cleared on destroy, lets other code reach the
 * live screen.
 */
package com.fenvinex.ezhan.resident.voip.ui;

import android.annotation.SuppressLint;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.cynonex.voip.CynonexVoipManager;
import com.cynonex.voip.core.CallDirection;
import com.cynonex.voip.core.CynonexVoipCall;
import com.cynonex.voip.core.CynonexVoipCallParams;
import com.cynonex.voip.core.CynonexVoipCore;
import com.cynonex.voip.core.CynonexVoipCoreException;
import com.cynonex.voip.core.CynonexVoipCoreListenerBase;
import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.task.MonitorDeviceSyncTask;
import com.fenvinex.ezhan.resident.ui.activity.LifeCycleActivity;
import com.fenvinex.ezhan.resident.ui.security.monitor.AccessMonitorFragment;
import com.fenvinex.ezhan.resident.utils.FileLogger;
import com.fenvinex.ezhan.resident.utils.FileStorageUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;
import com.fenvinex.ezhan.resident.voip.CallHelper;

public class MonitorFullScreenActivity extends LifeCycleActivity implements View.OnClickListener {

    /**
     * Tag passed to every FileLogger call in this class.
     */
    static final String TAG = MonitorFullScreenActivity.class.getCanonicalName();

    /**
     * Assigned in onResume and cleared only in onDestroy, so it stays set while the activity is
     * paused or finishing; isRunning checks isFinishing for that reason.
     */
    private static MonitorFullScreenActivity instance;

    private CynonexVoipCoreListenerBase coreListener;
    /**
     * Created by showAcceptCallUpdateDialog and kept so replyToCallUpdate can dismiss it once an
     * answer is sent.
     */
    private CallUpdateDialog acceptUpdateDialog;
    private LayoutInflater inflater;
    private ViewGroup topLayout;
    private ViewGroup menuLayout;
    private TableLayout callsTable;

    private RelativeLayout pictureLayout;
    private AudioMonitorFragment audioFragment;
    private VideoMonitorFragment videoFragment;

    private ImageView snapshotButton;
    private ImageView unlockButton;
    private TextView backButton;
    /**
     * Bound per call row in setupCommonUseButton; its tag_first value (84 or 85) tells onClick
     * whether a click adds or removes the common-use mark.
     */
    TextView commonUseButton;

    /**
     * Nulled in onDestroy; postAudioUpdate and postVideoUpdate create a new one when they find it
     * null.
     */
    Handler handler = new Handler();

    ImageView micButton;
    ImageView speakerButton;
    /**
     * Both toggles start on and are saved and restored through the instance-state bundle under
     * "Speaker" and "Mic".
     */
    boolean speakerOn = true;
    boolean micOn = true;
    /**
     * Chooses the initial fragment and, in onResume and onPause, whether speaker routing or the
     * proximity sensor is applied.
     */
    boolean videoEnabled;
    private boolean videoPaused = false;

    private boolean inConference = false;
    private boolean inCommonUse;
    /**
     * Set in onCreate only once the core and cynonex AppSettings are present; initViews hides the
     * call table while it is false.
     */
    private boolean hasActiveCall = false;

    /**
     * Cancelled by replyToCallUpdate whenever it is non-null, so a reply stops any pending
     * countdown.
     */
    CountDownTimer timeoutTimer;
    private static final int TIMEOUT_MS = 30000;

    /**
     * The first call in the core at creation time; unlockDoor reads its username and
     * onCallTerminated compares against it.
     */
    private CynonexVoipCall currentCall = null;

    /**
     * Monitor id looked up from the remote username in setupCommonUseButton, or -1 when the
     * username is null; sent with every common-use request.
     */
    long deviceId;

    /**
     * Both callback objects hold this activity and handle the results of the unlock loader (450)
     * and the common-use loaders (323 and 324).
     */
    private LoaderManager.LoaderCallbacks<ResultException> unlockLoaderCallbacks = new UnlockLoaderCallbacks(this);
    private LoaderManager.LoaderCallbacks<ResultException> commonUseLoaderCallbacks = new CommonUseLoaderCallbacks(this);

    /**
     * Returns null when no instance has resumed yet or after onDestroy.
     */
    public static MonitorFullScreenActivity getInstance() {
        return instance;
    }

    public static boolean isRunning() {
        return (instance != null) && !instance.isFinishing();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the monitor appear over the lock screen and keeps the display on while it is open.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_call_monitor_fullscreen);

        videoEnabled = true;

        CynonexVoipCore evcore = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
        // Views are set up and a call is chosen only when the VoIP core and the cynonex
        // AppSettings both exist.
        if (!(CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull() == null || evcore == null || com.cynonex.voip.AppSettings.getInstance() == null)) {
            hasActiveCall = true;
            // Continues only if the inflated layout holds the fragment container.
            if (findViewById(R.id.fragmentContainer) != null) {
                initViews();

                // With zero calls there is nothing to monitor, and returning here keeps
                // getCalls()[0] from indexing an empty array.
                if (evcore.getCallsNb() <= 0) {
                    FileLogger.logError(TAG, "Couldn't find running call");
                    finish();
                    return;
                }

                // we need to get the current running call, as its the one we are currently monitoring.
                currentCall = evcore.getCalls()[0];
                if (com.cynonex.voip.NetworkUtils.isCallEstablished(currentCall)) {
                    // Video counts only if the current params have it and the remote side is not
                    // in low-bandwidth mode; for example, video true with low bandwidth true gives
                    // false.
                    videoEnabled = currentCall.getCurrentParamsCopy().getVideoEnabled();
                    videoEnabled = videoEnabled && !currentCall.getRemoteParams().isLowBandwidthEnabled();
                    postVideoUpdate();
                }

                // On recreation the fragment manager restores the earlier fragment itself, so only
                // the saved toggles are read back and an audio refresh is posted.
                if (savedInstanceState != null) {
                    speakerOn = savedInstanceState.getBoolean("Speaker");
                    micOn = savedInstanceState.getBoolean("Mic");
                    videoPaused = savedInstanceState.getBoolean("VideoCallPaused");
                    postAudioUpdate();
                } else {
                    Fragment callFragment;
                    // First launch: the video fragment shows the snapshot and unlock buttons and
                    // hides the still-picture layout, and the audio fragment does the reverse.
                    if (videoEnabled) {
                        callFragment = new VideoMonitorFragment();
                        videoFragment = (VideoMonitorFragment)callFragment;
                        pictureLayout.setVisibility(View.GONE);
                        snapshotButton.setVisibility(View.VISIBLE);
                        unlockButton.setVisibility(View.VISIBLE);
                    } else {
                        callFragment = new AudioMonitorFragment();
                        audioFragment = (AudioMonitorFragment)callFragment;
                        snapshotButton.setVisibility(View.GONE);
                        unlockButton.setVisibility(View.GONE);
                        pictureLayout.setVisibility(View.VISIBLE);
                    }

                    // The launching intent's extras become the fragment's arguments;
                    // commitAllowingStateLoss avoids an exception if state has already been saved.
                    callFragment.setArguments(getIntent().getExtras());
                    getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, callFragment).commitAllowingStateLoss();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keys must match those read in onCreate.
        outState.putBoolean("Speaker", speakerOn);
        outState.putBoolean("Mic", micOn);
        outState.putBoolean("VideoCallPaused", videoPaused);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        instance = this;
        // Video calls reapply the speaker route; audio-only calls start the proximity sensor,
        // which onPause stops under the same condition.
        if (videoEnabled) {
            updateSpeakerState();
        } else {
            CynonexVoipManager.startProximitySensorForActivity(this);
            showControls();
        }

        updateMicState();

        // Default exit reason while the monitor is shown; the back button and back key replace it
        // with SELF_STOP before finishing.
        AccessMonitorFragment.mMonitorExitReason = ExitReason.DEVICE_BUSY;

        // A new listener is built on each resume and that same object is removed in onPause, so
        // registrations do not pile up.
        coreListener = new MonitorCoreListener(this);
        CynonexVoipCore evcore = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();

        if (evcore != null) {
            evcore.addListener(coreListener);
        }

        // Rebuilds the call rows; if the core reports no calls this finishes the activity via
        // finishWithoutTransfer.
        refreshCallList(getResources());

        CynonexVoipCall evCall = null;
        if (evcore != null) {
            evCall = evcore.getCurrentCall();
        }

        // Only incoming calls whose remote username starts with T, W or H get a call-log snapshot
        // sent; unlockDoor uses the same three prefixes.
        if (null != evCall && (evCall.getRemoteAddress().getUserName().startsWith("T")
                || evCall.getRemoteAddress().getUserName().startsWith("W")
                || evCall.getRemoteAddress().getUserName().startsWith("H")) && evCall.getDirection() == CallDirection.Incoming) {
            CallHelper.getInstance().sendCallLogSnapshot(evCall);
        }

        super.onResume();

        AnalyticsTracker.getInstance().startSecurityMonitorFullScreen(this);
    }

    @Override
    protected void onPause() {
        // Mirrors the onResume branch so the proximity sensor is stopped exactly when it was
        // started.
        if (!videoEnabled) {
            CynonexVoipManager.stopProximitySensorForActivity(this);
        }

        CynonexVoipCore evcore = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
        if (evcore != null) {
            evcore.removeListener(coreListener);
        }

        AnalyticsTracker.getInstance().endSecurityMonitorFullScreen(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops the handler; any later post goes through postAudioUpdate or postVideoUpdate, which
        // rebuild it.
        handler = null;

        // Walks the whole view tree from topLayout, detaching drawable callbacks and image click
        // listeners before the activity is released.
        releaseViews(findViewById(R.id.topLayout));

        instance = null;

        super.onDestroy();
        System.gc();
    }

    /**
     * Resolves the monitor id and its common-use flag from the call's remote username, stores the
     * id under key.monitor.device.id in the main settings, and sets the button's tag and icon to
     * match.
     */
    private void setupCommonUseButton(View view, CynonexVoipCall call) {
        String username = call.getRemoteAddress().getUserName();

        if (null != username) {
            deviceId = MonitorDeviceSyncTask.getMonitorIdByKey(this, username);
            inCommonUse = MonitorDeviceSyncTask.isMonitorEnabledByKey(this, username);

            SettingsStore.putMainSetting(this, "key.monitor.device.id", Long.valueOf(deviceId));
        } else {
            // Without a username no monitor can be matched, so the id becomes -1 and the button
            // shows the not-in-use state.
            deviceId = -1;
            inCommonUse = false;
        }

        commonUseButton = (TextView)view.findViewById(R.id.monitor_toggle_common_use);

        if (inCommonUse) { // 已经设置为常用
            // Tag 85 makes the next click remove the mark.
            commonUseButton.setTag(R.id.tag_first, Integer.valueOf(85));

            Drawable drawable = getResources().getDrawable(R.drawable.ic_monitor_in_common_use_h);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            commonUseButton.setCompoundDrawables(drawable, null, null, null);

        } else {
            // Tag 84 makes the next click add the mark.
            commonUseButton.setTag(R.id.tag_first, Integer.valueOf(84));

            Drawable drawable = getResources().getDrawable(R.drawable.ic_monitor_in_common_use);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            commonUseButton.setCompoundDrawables(drawable, null, null, null);
        }
        commonUseButton.setOnClickListener(this);
    }

    /**
     * Looks up every control and makes this activity its click listener; onCreate must call it
     * before it sets any button visibility.
     */
    private void initViews() {
        inflater = LayoutInflater.from(this);
        topLayout = (ViewGroup) findViewById(R.id.topLayout);
        callsTable = (TableLayout) findViewById(R.id.monitor_calls);
        // onCreate sets hasActiveCall to true before calling this, so on that path the table stays
        // visible.
        if (!hasActiveCall) {
            callsTable.setVisibility(View.GONE);
        }
        pictureLayout = (RelativeLayout) findViewById(R.id.monitor_picture_rel);

        micButton = (ImageView) findViewById(R.id.monitor_micro);
        micButton.setOnClickListener(this);

        speakerButton = (ImageView) findViewById(R.id.monitor_speaker);
        speakerButton.setOnClickListener(this);

        snapshotButton = (ImageView) findViewById(R.id.monitor_snapshot);
        snapshotButton.setOnClickListener(this);

        unlockButton = (ImageView) findViewById(R.id.monitor_unlock);
        unlockButton.setOnClickListener(this);

        backButton = (TextView) findViewById(R.id.monitor_back);
        backButton.setOnClickListener(this);

        menuLayout = (ViewGroup) findViewById(R.id.monitor_menu);

        speakerButton.setVisibility(View.VISIBLE);
    }

    /**
     * Posts a ShowAudioRunnable bound to this activity, recreating the handler first if onDestroy
     * cleared it.
     */
    final void postAudioUpdate() {
        if (handler == null) {
            handler = new Handler();
        }

        handler.post(new ShowAudioRunnable(this));
    }

    /**
     * Same as postAudioUpdate but posts a ShowVideoRunnable.
     */
    final void postVideoUpdate() {
        if (handler == null) {
            handler = new Handler();
        }

        handler.post(new ShowVideoRunnable(this));
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; the toggles flip their flag first and then push the
        // new state to the core.
        int id = v.getId();

        if (id == R.id.monitor_micro) {
            micOn = !micOn;
            updateMicState();

        } else if (id == R.id.monitor_speaker) {
            speakerOn = !speakerOn;
            updateSpeakerState();

        } else if (id == R.id.monitor_snapshot) {
            // CallHelper returns the saved file path, or null when no snapshot could be taken.
            String path = CallHelper.getInstance().takeSnapshot();
            if (path != null) {
                ToastUtils.showToast(this, getResources().getString(R.string.security_snapshot_saveto) + path);
                FileStorageUtils.addPictureToSystemDatabase(this, path);
            } else {
                ToastUtils.showToast(this, R.string.security_snapshot_failed);
            }

        } else if (id == R.id.monitor_unlock) {
            unlockDoor();

        } else if (id == R.id.monitor_back) {
            // The exit reason is set before hanging up so the monitor screen is closed as a user
            // stop rather than DEVICE_BUSY.
            AccessMonitorFragment.mMonitorExitReason = ExitReason.SELF_STOP;
            hangUp();
            finish();

        }else if (id == R.id.monitor_toggle_common_use) {
            // The tag is always an Integer set by setupCommonUseButton, so the unboxing cast holds
            // for this button.
            int tag = (Integer)v.getTag(R.id.tag_first);

            // Stays empty when no current call exists, so the toast then shows no name.
            String disPlayName = "";
            CynonexVoipCore evcore = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
            if (evcore != null && evcore.getCurrentCall() != null) {
                disPlayName = evcore.getCurrentCall().getRemoteAddress().getDisplayName();
            }
            switch (tag) {
                // 84 adds and 85 removes; the toast is shown at once, before the loader reports
                // any result.
                case 84:
                    addCommonUse(deviceId);
                    ToastUtils.showToast(MonitorFullScreenActivity.this, disPlayName, R.string.security_monitor_commonuse_add);
                    break;

                case 85:
                    removeCommonUse(deviceId);
                    ToastUtils.showToast(MonitorFullScreenActivity.this, disPlayName, R.string.security_monitor_commonuse_remove);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Takes the core's first call and posts a CallUpdateRunnable with both flags; returns quietly
     * when the core is gone or has no calls.
     */
    void postCallUpdate(boolean withVideo, boolean switchView) {
        CynonexVoipCore evcore = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();

        if ((evcore == null) || (evcore.getCallsNb() <= 0)) {
            return;
        }

        CynonexVoipCall call = evcore.getCalls()[0];

        if (call == null) {
            return;
        }

        handler.post(new CallUpdateRunnable(this, withVideo, switchView, call));
    }

    /**
     * Switches to audio mode: shows the still picture, hides the video-only snapshot and unlock
     * buttons, starts the proximity sensor, swaps in the audio fragment and shows the controls.
     */
    final void showAudioView() {
        FileLogger.logDebug(TAG, "showAudioView", null);
        pictureLayout.setVisibility(View.VISIBLE);
        snapshotButton.setVisibility(View.GONE);
        unlockButton.setVisibility(View.GONE);
        CynonexVoipManager.startProximitySensorForActivity(this);
        replaceWithAudioFragment();
        showControls();
    }

    /**
     * Video mode forces speakerOn to true, routes audio to the speaker and updates its icon before
     * swapping fragments, so the toggle matches the route.
     */
    final void showVideoView() {
        speakerOn = true;
        FileLogger.logDebug(TAG, "showVideoView", null);
        snapshotButton.setVisibility(View.VISIBLE);
        unlockButton.setVisibility(View.VISIBLE);
        pictureLayout.setVisibility(View.GONE);
        CynonexVoipManager.getInstance().routeAudioToSpeaker();
        speakerButton.setImageResource(R.drawable.monitor_speaker_on);
        CynonexVoipManager.stopProximitySensorForActivity(this);
        replaceWithVideoFragment();
    }

    private void replaceWithAudioFragment() {
        // The field points at the new fragment even if the commit below fails.
        audioFragment = new AudioMonitorFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, audioFragment);
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            // the fragment is simply not swapped if the commit fails
        }
    }

    private void replaceWithVideoFragment() {
        videoFragment = new VideoMonitorFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, videoFragment);
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            // the fragment is simply not swapped if the commit fails
        }
    }

    /**
     * Mutes the core mic when micOn is false; the icon changes only when a core exists.
     */
    private void updateMicState() {
        CynonexVoipCore evcore = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
        if (evcore != null) {
            evcore.muteMic(!micOn);
            if (micOn) {
                micButton.setImageResource(R.drawable.monitor_micro_on);
            } else {
                micButton.setImageResource(R.drawable.monitor_micro_off);
            }
        }
    }

    /**
     * On routes audio to the speaker and also calls enableSpeaker(true); off reroutes to the
     * receiver and changes the icon.
     */
    private void updateSpeakerState() {
        CynonexVoipCore evcore = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
        if (evcore != null) {
            if (speakerOn) {
                CynonexVoipManager.getInstance().routeAudioToSpeaker();
                speakerButton.setImageResource(R.drawable.monitor_speaker_on);
                evcore.enableSpeaker(speakerOn);
            } else {
                CynonexVoipManager.getInstance().routeAudioToReceiver();
                speakerButton.setImageResource(R.drawable.monitor_speaker_off);
            }
        }
    }

    /**
     * Ends the current call if there is one; otherwise it ends the conference, or as a last resort
     * every call.
     */
    private void hangUp() {
        CynonexVoipCore evcore = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
        if (evcore != null) {
            CynonexVoipCall call = evcore.getCurrentCall();
            if (call != null) {
                evcore.terminateCall(call);
            } else if (evcore.isInConference()) {
                evcore.terminateConference();
            } else {
                evcore.terminateAllCalls();
            }
        }
    }

    /**
     * All three views follow menuLayout's visibility, so they show and hide together.
     */
    public void toggleControlsVisibility() {
        if (menuLayout.getVisibility() == View.VISIBLE) {
            menuLayout.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            callsTable.setVisibility(View.GONE);
        } else {
            menuLayout.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            callsTable.setVisibility(View.VISIBLE);
        }
    }

    public void showControls() {
        menuLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        callsTable.setVisibility(View.VISIBLE);
    }

    /**
     * Returns result code 1 with the transfer extra set to false before finishing.
     */
    public void finishWithoutTransfer() {
        Intent intent = new Intent();
        intent.putExtra("com.fenvinex.ezhan.resident.call.transfer", false);
        setResult(1, intent);
        finish();
    }

    void acceptCallUpdate(boolean acceptVideo) {
        replyToCallUpdate(acceptVideo);
    }

    /**
     * Static form of acceptCallUpdate for callers holding only a reference to the activity; both
     * forms end in replyToCallUpdate.
     */
    static void acceptCallUpdate(MonitorFullScreenActivity activity, boolean acceptVideo) {
        activity.replyToCallUpdate(acceptVideo);
    }

    /**
     * Cancels the timer and dismisses the prompt first, so neither is still active after the reply
     * is sent.
     */
    private void replyToCallUpdate(boolean acceptVideo) {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        if (acceptUpdateDialog != null) {
            acceptUpdateDialog.dismissAllowingStateLoss();
        }

        CynonexVoipCore evcore = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
        if (evcore != null) {
            CynonexVoipCall call = evcore.getCurrentCall();
            if (call != null) {
                // Works on a copy of the current params; video is enabled in both the params and
                // the core only when accepted, otherwise the copy is sent unchanged.
                CynonexVoipCallParams params = call.getCurrentParamsCopy();
                if (acceptVideo) {
                    params.setVideoEnabled(true);
                    evcore.enableVideo(true, true);
                }
                try {
                    // A core exception is only printed, and the update stays unanswered.
                    evcore.acceptCallUpdate(call, params);
                } catch (CynonexVoipCoreException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    final void showAcceptCallUpdateDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The dialog is kept in the field so a later reply can dismiss it.
        acceptUpdateDialog = new CallUpdateDialog();
        acceptUpdateDialog.show(fragmentManager, "Accept Call Update Dialog");
    }

    // Detaches drawables and listeners recursively so the view tree can be collected
    private void releaseViews(View view) {
        // Clearing the background callback detaches the drawable from the view being released.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ImageView) {
            view.setOnClickListener(null);
        }
        // AdapterViews are skipped because removeAllViews throws UnsupportedOperationException on
        // them.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                releaseViews(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        FileLogger.logDebug(TAG, "keyCode = " + keyCode, null);
        // Back ends the monitoring the same way as the back button, and the event is still passed
        // on below.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            AccessMonitorFragment.mMonitorExitReason = ExitReason.SELF_STOP;
            hangUp();
            finish();
        }
        // Volume keys go to NetworkUtils.onKeyVolumeAdjust; when it returns true, the superclass
        // never sees the key.
        return com.cynonex.voip.NetworkUtils.onKeyVolumeAdjust(keyCode) || super.onKeyDown(keyCode, event);
    }

    /**
     * Lets a fragment register itself as the current audio or video fragment.
     */
    public void setAudioFragment(AudioMonitorFragment fragment) {
        this.audioFragment = fragment;
    }

    public void setVideoFragment(VideoMonitorFragment fragment) {
        this.videoFragment = fragment;
    }

    /**
     * Inflates a row without attaching it, gives it the id index + 1, fills in name, status,
     * common-use button and timer, then adds it to the table.
     */
    private void addCallRow(Resources resources, CynonexVoipCall call, int index) {
        String sipUri = call.getRemoteAddress().asStringUriOnly();
        RelativeLayout callRow = (RelativeLayout) inflater.inflate(R.layout.monitor_active_control_row, topLayout, false);
        callRow.setId(index + 1);
        setCallerName(callRow, call.getRemoteAddress().getDisplayName(), sipUri, resources);
        setCallStatus(callRow, call);
        setupCommonUseButton(callRow, call);
        startDurationTimer(callRow, call);
        callsTable.addView(callRow);
    }

    private void setCallerName(RelativeLayout callRow, String displayName, String sipUri, Resources resources) {
        TextView nameView = (TextView) callRow.findViewById(R.id.monitor_caller_name);
        // With no display name, a SIP address is reduced to its user part; any other URI is shown
        // as given.
        if (TextUtils.isEmpty(displayName)) {
            if (com.cynonex.voip.NetworkUtils.isSipAddress(sipUri)) {
                nameView.setText(com.cynonex.voip.NetworkUtils.getUserNameFromUri(sipUri));
            } else {
                nameView.setText(sipUri);
            }
        } else {
            nameView.setText(displayName);
        }
    }

    // Returns true when the call is paused or part of the running conference
    private boolean setCallStatus(RelativeLayout callRow, CynonexVoipCall call) {
        boolean isPaused = false;
        boolean isConferenceCall = false;
        // The status view carries its call as its tag and routes clicks to this activity, but it
        // starts hidden while its text is still set.
        TextView statusView = (TextView) callRow.findViewById(R.id.monitor_status);
        statusView.setTag(call);
        statusView.setOnClickListener(this);
        statusView.setVisibility(View.GONE);

        // Paused states get the hold prompt and outgoing states the monitor prompt; the rest read
        // as talking and count as conference calls when a conference is running.
        if (call.getState() == CynonexVoipCall.State.Paused || call.getState() == CynonexVoipCall.State.PausedByRemote
                || call.getState() == CynonexVoipCall.State.Pausing) {
            statusView.setText(R.string.call_incall_prompt_hold);
            isPaused = true;
        } else if (call.getState() == CynonexVoipCall.State.OutgoingInit
                || call.getState() == CynonexVoipCall.State.OutgoingProgress
                || call.getState() == CynonexVoipCall.State.OutgoingRinging) {
            statusView.setText(R.string.call_incall_prompt_monitor);
        } else {
            statusView.setText(R.string.call_incall_prompt_talking);
            if (inConference && call.isInConference()) {
                isConferenceCall = true;
            }
        }
        return isPaused || isConferenceCall;
    }

    private void startDurationTimer(View callRow, CynonexVoipCall call) {
        int duration = call.getDuration();
        // A timer appears once the call has any duration or its streams are running.
        if (duration != 0 || call.getState() == CynonexVoipCall.State.StreamsRunning) {
            Chronometer chronometer = (Chronometer) callRow.findViewById(R.id.monitor_duration);
            if (chronometer == null) {
                throw new IllegalArgumentException("no callee_duration view found");
            }
            chronometer.setVisibility(View.VISIBLE);
            // The base is moved back by the elapsed seconds, so a 42-second call gets a base
            // 42,000 ms before now and displays 00:42.
            chronometer.setBase(SystemClock.elapsedRealtime() - duration * 1000);
            chronometer.start();
        }
    }

    /**
     * Does nothing until initViews has set callsTable; otherwise it clears the rows and rebuilds
     * one per call.
     */
    public void refreshCallList(Resources resources) {
        int index = 1;
        if (callsTable != null) {
            callsTable.removeAllViews();
            CynonexVoipCore evcore = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
            if (evcore != null && evcore.getCallsNb() != 0) {
                // A conference needs more than one member; outside one, numbering starts at 0, so
                // row ids run 1, 2, 3, and in a conference they start at 2.
                inConference = evcore.getConferenceSize() > 1;
                if (!inConference) {
                    index = 0;
                }
                for (CynonexVoipCall call : evcore.getCalls()) {
                    addCallRow(resources, call, index);
                    index++;
                }
                callsTable.invalidate();
            } else {
                // With no calls left the monitor closes, returning the no-transfer result.
                finishWithoutTransfer();
            }
        }
    }

    protected void addCommonUse(long monitorId) {
        // Destroying first makes initLoader start a new load on every click instead of handing
        // back the previous result for id 323.
        getLoaderManager().destroyLoader(323);
        Bundle bundle = new Bundle();
        bundle.putLong("extra.monitor.id", monitorId);
        bundle.putInt("extra.monitor.view", 82);
        getLoaderManager().initLoader(323, bundle, commonUseLoaderCallbacks);
    }

    protected void removeCommonUse(long monitorId) {
        // Same restart pattern as addCommonUse, with loader id 324.
        getLoaderManager().destroyLoader(324);
        Bundle bundle = new Bundle();
        bundle.putLong("extra.monitor.id", monitorId);
        bundle.putInt("extra.monitor.view", 82);
        getLoaderManager().initLoader(324, bundle, commonUseLoaderCallbacks);
    }

    /**
     * Sends an unlock request, carrying the SIP username, only for calls whose username starts
     * with T, W or H; loader 450 is restarted so each tap triggers a new request.
     */
    private void unlockDoor() {
        if (currentCall != null && currentCall.getRemoteAddress().getUserName() != null) {
            String username = currentCall.getRemoteAddress().getUserName();
            if (currentCall.getRemoteAddress().getUserName() != null
                    && (username.startsWith("T") || username.startsWith("W") || username.startsWith("H"))) {
                Bundle bundle = new Bundle();
                bundle.putString("extra.unlock.sipnum", username);
                getLoaderManager().destroyLoader(450);
                getLoaderManager().initLoader(450, bundle, unlockLoaderCallbacks);
            }
        }
    }

    /**
     * Finishes when the ended call is the monitored one, or when no call was recorded.
     */
    public void onCallTerminated(CynonexVoipCall call) {
        if (currentCall == null || currentCall.equals(call)) {
            finish();
        }
    }

    /**
     * Prompt that lets the user accept or decline the remote side's request to add video.
     */
    @SuppressLint("ValidFragment")
    public static class CallUpdateDialog extends DialogFragment {
        MonitorFullScreenActivity activity;

        /**
         * Empty public constructor needed so the system can recreate the fragment.
         */
        public CallUpdateDialog() {}

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The hosting activity is captured here so the yes and no listeners, which receive
            // this dialog, can reach it.
            activity = (MonitorFullScreenActivity) getActivity();
            View view = inflater.inflate(R.layout.call_accept_update_dialog, container);
            getDialog().setTitle(R.string.call_incall_prompt_videocall_request);
            ((Button) view.findViewById(R.id.yes)).setOnClickListener(new AcceptClickListener(this));
            ((Button) view.findViewById(R.id.no)).setOnClickListener(new RejectClickListener(this));
            return view;
        }
    }

}
