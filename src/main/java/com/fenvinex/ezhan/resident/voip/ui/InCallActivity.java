/*
 * Runs the screen for a call already in progress in the VoIP core. onCreate binds to the first
 * call and chooses an audio or a video fragment. onResume registers a core listener and pushes the
 * stored speaker and mic state into the core, and onPause undoes the listener and proximity
 * sensor. Video, speaker and mute are kept as fields and turned into UI by runnables posted to the
 * main-thread handler, so changes from listeners and clicks are applied in order on that thread.
 * Door unlock goes through a loader, and the static instance exposes the live screen.
 */
package com.fenvinex.ezhan.resident.voip.ui;

import android.annotation.SuppressLint;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynonex.voip.AppSettings;
import com.cynonex.voip.CallController;
import com.cynonex.voip.CynonexVoipManager;
import com.cynonex.voip.NetworkUtils;
import com.cynonex.voip.core.CynonexVoipCall;
import com.cynonex.voip.core.CynonexVoipCallParams;
import com.cynonex.voip.core.CynonexVoipCore;
import com.cynonex.voip.core.CynonexVoipCoreException;
import com.cynonex.voip.core.CynonexVoipCoreListenerBase;
import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.ui.activity.LifeCycleActivity;
import com.fenvinex.ezhan.resident.utils.FileLogger;
import com.fenvinex.ezhan.resident.utils.FileStorageUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;
import com.fenvinex.ezhan.resident.voip.CallHelper;

/**
 * The screen of an answered call from a door station: the caller's picture (audio) or video, the
 * call time, and buttons for video, snapshot, mic, speaker, door unlock and hang-up.
 */
public class InCallActivity extends LifeCycleActivity implements View.OnClickListener {

    static final String TAG = InCallActivity.class.getSimpleName();

    static final String EXTRA_URL = "com.fenvinex.ezhan.resident.url";
    static final String EXTRA_VIDEO_ENABLED = "com.fenvinex.ezhan.resident.call.videoenabled";

    /**
     * Set in onCreate and onResume, and cleared in onDestroy only when it still points to this
     * object, so finishing an older screen does not clear a newer one.
     */
    private static InCallActivity instance;

    /**
     * Created with the activity on the main thread, so every posted runnable runs there;
     * releaseResources drops any runnables still pending.
     */
    Handler handler = new Handler();

    ImageView videoButton;
    ImageView snapshotButton;
    ImageView micButton;
    ImageView speakerButton;
    private ImageView unlockButton;
    private View hangUpButton;
    private TextView callerNameView;
    private TextView statusView;
    private Chronometer durationView;

    /**
     * videoEnabled is what the screen shows and videoAvailable is whether the remote side
     * currently allows video. speakerOn and micMuted are the wanted audio state, saved across
     * recreation and pushed into the core in onResume.
     */
    boolean videoEnabled;
    boolean videoAvailable;
    boolean speakerOn;
    boolean micMuted;

    CountDownTimer videoTimer;

    private String pictureUrl;
    private CynonexVoipCall currentCall;
    private CynonexVoipCoreListenerBase coreListener;
    private InCallControlsHolder callUpdateDialog;
    private AudioCallFragment audioFragment;
    private VideoCallFragment videoFragment;

    private LoaderManager.LoaderCallbacks<ResultException> unlockLoaderCallbacks = new InCallUnlockLoaderCallbacks(this);

    public static InCallActivity getInstance() {
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the call screen show over the lock screen and keeps the display on for the whole
        // call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_call_incall);
        instance = this;

        CynonexVoipCore core = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
        // With no call the screen closes before any view is bound; the return also keeps initViews
        // from reading a null call.
        if (core == null || core.getCallsNb() <= 0) {
            FileLogger.logError(TAG, "Couldn't find running call");
            finish();
            return;
        }
        // Only the first call is used; any other calls in the core are not shown.
        currentCall = core.getCalls()[0];

        initViews();
        // Extras are read first so that, for an established call, the negotiated media below
        // replace the extra's video flag.
        readExtras(getIntent());
        // The negotiated media decide the view; the extra only applies before the call is set up.
        if (NetworkUtils.isCallEstablished(currentCall)) {
            CynonexVoipCallParams remote = currentCall.getRemoteParams();
            // Low bandwidth on the remote side turns video off even when both ends offered it.
            videoEnabled = currentCall.getCurrentParamsCopy().getVideoEnabled() && !remote.isLowBandwidthEnabled();
            videoAvailable = remote.getVideoEnabled() && !remote.isLowBandwidthEnabled();
        }
        // Video calls default to the loudspeaker and audio calls to the earpiece, unless saved
        // state says otherwise.
        speakerOn = videoEnabled;
        micMuted = core.isMicMuted();

        // After recreation the fragment manager restores the old fragment itself, so a new
        // fragment is added only on first creation; adding it again would stack two.
        if (savedInstanceState != null) {
            speakerOn = savedInstanceState.getBoolean("Speaker");
            micMuted = savedInstanceState.getBoolean("Mic");
        } else {
            Fragment callFragment = videoEnabled ? new VideoCallFragment() : AudioCallFragment.newInstance(pictureUrl);
            getSupportFragmentManager().beginTransaction().add(R.id.incall_fragment_container, callFragment).commitAllowingStateLoss();
        }
    }

    /** Started again (answer, then Connected): takes the newer picture and video flag. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls see the newer extras.
        setIntent(intent);
        readExtras(intent);
        // audioFragment stays null until an audio fragment registers or onVideoDisabled creates
        // one, so the picture update only reaches an audio screen.
        if (audioFragment != null && !TextUtils.isEmpty(pictureUrl)) {
            audioFragment.updatePicture(pictureUrl);
        }
    }

    private void readExtras(Intent intent) {
        // A missing extra leaves the earlier value in place, so a later intent can carry just one
        // of the two extras.
        if (intent.hasExtra(EXTRA_URL)) {
            pictureUrl = intent.getStringExtra(EXTRA_URL);
        }
        if (intent.hasExtra(EXTRA_VIDEO_ENABLED)) {
            videoEnabled = intent.getBooleanExtra(EXTRA_VIDEO_ENABLED, false);
        }
    }

    private void initViews() {
        callerNameView = (TextView) findViewById(R.id.incall_caller_name);
        statusView = (TextView) findViewById(R.id.incall_status);
        durationView = (Chronometer) findViewById(R.id.incall_duration);
        videoButton = (ImageView) findViewById(R.id.incall_video);
        snapshotButton = (ImageView) findViewById(R.id.incall_snapshot);
        micButton = (ImageView) findViewById(R.id.incall_micro);
        speakerButton = (ImageView) findViewById(R.id.incall_speaker);
        unlockButton = (ImageView) findViewById(R.id.incall_unlock);
        hangUpButton = findViewById(R.id.incall_hangup);
        videoButton.setOnClickListener(this);
        snapshotButton.setOnClickListener(this);
        micButton.setOnClickListener(this);
        speakerButton.setOnClickListener(this);
        unlockButton.setOnClickListener(this);
        hangUpButton.setOnClickListener(this);

        // Only door stations (T, W and H numbers) can be unlocked.
        String username = currentCall.getRemoteAddress().getUserName();
        // For example, a remote user "T0101" shows the button, while "0101" or a null user hides
        // it.
        boolean doorStation = username != null
                && (username.startsWith("T") || username.startsWith("W") || username.startsWith("H"));
        unlockButton.setVisibility(doorStation ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read back in onCreate.
        outState.putBoolean("Speaker", speakerOn);
        outState.putBoolean("Mic", micMuted);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        // Set again here so the resumed screen is the one getInstance returns, even if another
        // instance replaced it in the meantime.
        instance = this;
        super.onResume();

        CynonexVoipCore core = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
        // The call may have ended while the screen was paused; in that case the screen closes
        // instead of registering a listener.
        if (core == null || core.getCallsNb() == 0) {
            finish();
            return;
        }
        // A fresh listener is created on each resume and removed in onPause, so the core only
        // calls into this screen while it is in the foreground.
        coreListener = new InCallCoreListener(this);
        core.addListener(coreListener);

        // Pushes the stored speaker and mute choice into the core, so a restored or toggled state
        // wins over whatever the core had.
        applySpeaker();
        core.muteMic(micMuted);
        // The proximity sensor is used only for audio calls, not while video is shown.
        if (!videoEnabled) {
            CynonexVoipManager.startProximitySensorForActivity(this);
        }
        applyCallState();
        refreshResources(getResources());
    }

    @Override
    protected void onPause() {
        CynonexVoipCore core = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
        // coreListener is null if onResume returned early, and then there is nothing to remove.
        if (core != null && coreListener != null) {
            core.removeListener(coreListener);
        }
        CynonexVoipManager.stopProximitySensorForActivity(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        releaseResources();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Toggles from the state currently shown and asks for the change to be sent to the other
        // side.
        if (id == R.id.incall_video) {
            applyVideoState(!videoEnabled, true);
        } else if (id == R.id.incall_snapshot) {
            String path = CallHelper.getInstance().takeSnapshot();
            // A null path means the snapshot failed. On success the file is also added to the
            // system media database so that gallery apps can list it.
            if (path != null) {
                ToastUtils.showToast(this, getResources().getString(R.string.security_snapshot_saveto) + path);
                FileStorageUtils.addPictureToSystemDatabase(this, path);
            } else {
                ToastUtils.showToast(this, R.string.security_snapshot_failed);
            }
        } else if (id == R.id.incall_micro) {
            // The flag flips even when the core is gone, so the button state and the next onResume
            // agree.
            micMuted = !micMuted;
            CynonexVoipCore core = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
            if (core != null) {
                core.muteMic(micMuted);
            }
            updateCallControls();
        } else if (id == R.id.incall_speaker) {
            speakerOn = !speakerOn;
            applySpeaker();
            updateCallControls();
        } else if (id == R.id.incall_unlock) {
            unlockDoor();
        } else if (id == R.id.incall_hangup) {
            // The call is ended before the screen closes, so hang-up ends both.
            hangUp();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hangs up instead of only leaving the screen. Other keys go to volume handling first
        // and fall through to the default handling only when that returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            hangUp();
            finish();
            return true;
        }
        return NetworkUtils.onKeyVolumeAdjust(keyCode) || super.onKeyDown(keyCode, event);
    }

    private void applySpeaker() {
        CynonexVoipManager manager = CynonexVoipManager.getInstance();
        // Without a manager no audio is routed, but the flag is still kept for the next call to
        // this method.
        if (manager == null) {
            return;
        }
        if (speakerOn) {
            manager.routeAudioToSpeaker();
        } else {
            manager.routeAudioToReceiver();
        }
    }

    private void hangUp() {
        CallController.getInstance().terminateCurrentCall();
    }

    /** Opens the door through the server (loader 450); the call itself carries no unlock. */
    private void unlockDoor() {
        String username = currentCall == null ? null : currentCall.getRemoteAddress().getUserName();
        if (username != null && (username.startsWith("T") || username.startsWith("W") || username.startsWith("H"))) {
            Bundle bundle = new Bundle();
            bundle.putString("extra.unlock.sipnum", username);
            // The old loader is destroyed first because initLoader with an existing id would reuse
            // it, along with its earlier result, instead of unlocking again.
            getLoaderManager().destroyLoader(450);
            getLoaderManager().initLoader(450, bundle, unlockLoaderCallbacks);
        }
    }

    public void onCallTerminated(CynonexVoipCall call) {
        // Closes the screen when the shown call ends, or when no call was bound; the end of any
        // other call is ignored.
        if (currentCall == null || currentCall.equals(call)) {
            releaseResources();
            finish();
        }
    }

    void releaseResources() {
        // This runs from onCallTerminated and again from onDestroy; the timer is set to null after
        // cancelling, so the second run does not cancel it again.
        cancelVideoTimer();
        if (handler != null) {
            // A null token removes every pending runnable and message, so no posted UI update runs
            // after teardown.
            handler.removeCallbacksAndMessages(null);
        }
        if (durationView != null) {
            durationView.stop();
        }
        CynonexVoipManager.stopProximitySensorForActivity(this);
    }

    /** Switches video on or off; with sendUpdate the change is also sent to the door station. */
    void applyVideoState(boolean enable, boolean sendUpdate) {
        CynonexVoipCore core = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
        if (core == null || core.getCallsNb() <= 0) {
            return;
        }
        // The call is read now, but the actual switch happens in a runnable posted to the main
        // thread.
        handler.post(new VideoStateUpdateRunnable(this, enable, sendUpdate, core.getCalls()[0]));
    }

    /** Takes the running call's media state into the screen: what video allows, and the call time. */
    void applyCallState() {
        CynonexVoipCore core = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
        if (core == null || core.getCallsNb() <= 0) {
            return;
        }
        currentCall = core.getCalls()[0];
        CynonexVoipCallParams remote = currentCall.getRemoteParams();
        // Video is offered only when the app setting allows it and the remote side has video
        // without low bandwidth; null remote params turn it off.
        videoAvailable = AppSettings.getInstance().isVideoEnabled() && remote != null
                && remote.getVideoEnabled() && !remote.isLowBandwidthEnabled();
        // A call that is still being set up, with zero duration, shows no timer.
        if (currentCall.getState() == CynonexVoipCall.State.StreamsRunning || currentCall.getDuration() != 0) {
            durationView.setVisibility(View.VISIBLE);
            // The base is set back by the call's duration in seconds. For example, a 75-second
            // call gives a base 75000 ms in the past, and the chronometer shows 01:15.
            durationView.setBase(SystemClock.elapsedRealtime() - currentCall.getDuration() * 1000L);
            durationView.start();
        }
        handler.post(new EnableCallControlsRunnable(this));
    }

    void updateCallControls() {
        handler.post(new UpdateCallControlsRunnable(this));
    }

    /** Answers the door station's request to change the media; true adds video. */
    void handleCallUpdate(boolean accept) {
        // The timer and dialog are cleared first so the prompt closes whichever of the two
        // triggered the answer.
        cancelVideoTimer();
        if (callUpdateDialog != null) {
            callUpdateDialog.dismissAllowingStateLoss();
            callUpdateDialog = null;
        }
        CynonexVoipCore core = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
        if (core == null) {
            return;
        }
        CynonexVoipCall call = core.getCurrentCall();
        if (call == null) {
            return;
        }
        CynonexVoipCallParams params = call.getCurrentParamsCopy();
        // On decline the request is still answered, with the current params unchanged, so the door
        // station gets a reply without video.
        if (accept) {
            params.setVideoEnabled(true);
            core.enableVideo(true, true);
        }
        try {
            core.acceptCallUpdate(call, params);
        } catch (CynonexVoipCoreException e) {
            // A failed answer is only logged, and the screen keeps its current state.
            FileLogger.logError(TAG, "accept call update failed: " + e.getMessage());
        }
    }

    void showCallUpdateDialog() {
        // Kept in the field so that handleCallUpdate can dismiss it later.
        callUpdateDialog = new InCallControlsHolder();
        callUpdateDialog.show(getSupportFragmentManager(), "Accept Call Update Dialog");
    }

    /** Shows who is calling and whether the call is held or talking. */
    void refreshResources(Resources resources) {
        if (currentCall == null) {
            return;
        }
        String name = currentCall.getRemoteAddress().getDisplayName();
        if (TextUtils.isEmpty(name)) {
            // Without a display name, the user part of the remote URI is shown.
            name = NetworkUtils.getUserNameFromUri(currentCall.getRemoteAddress().asStringUriOnly());
        }
        callerNameView.setText(name);
        CynonexVoipCall.State state = currentCall.getState();
        // Each of the three pause states shows the hold prompt; every other state shows the
        // talking prompt.
        if (state == CynonexVoipCall.State.Paused || state == CynonexVoipCall.State.PausedByRemote
                || state == CynonexVoipCall.State.Pausing) {
            statusView.setText(resources.getString(R.string.call_incall_prompt_hold));
        } else {
            statusView.setText(resources.getString(R.string.call_incall_prompt_talking));
        }
    }

    void cancelVideoTimer() {
        if (videoTimer != null) {
            videoTimer.cancel();
            videoTimer = null;
        }
    }

    void onVideoEnabled() {
        videoEnabled = true;
        // Video forces the loudspeaker, and the proximity sensor is stopped while video is shown.
        speakerOn = true;
        applySpeaker();
        CynonexVoipManager.stopProximitySensorForActivity(this);
        videoFragment = new VideoCallFragment();
        replaceCallFragment(videoFragment);
        updateCallControls();
    }

    void onVideoDisabled() {
        // speakerOn is left as it was, so switching back to audio keeps the current audio route
        // until the user toggles it.
        videoEnabled = false;
        audioFragment = AudioCallFragment.newInstance(pictureUrl);
        replaceCallFragment(audioFragment);
        CynonexVoipManager.startProximitySensorForActivity(this);
        updateCallControls();
    }

    private void replaceCallFragment(Fragment fragment) {
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.incall_fragment_container, fragment).commitAllowingStateLoss();
        } catch (Exception e) {
            // the fragment is simply not swapped if the commit fails
        }
    }

    void setAudioFragment(AudioCallFragment fragment) {
        audioFragment = fragment;
    }

    /** The caller's picture is showing: the call is held to the ear, so the proximity sensor applies. */
    void onAudioFragmentStarted() {
        if (!videoEnabled) {
            CynonexVoipManager.startProximitySensorForActivity(this);
        }
        updateCallControls();
    }

    void setVideoCallFragment(VideoCallFragment fragment) {
        videoFragment = fragment;
    }

    /** The prompt for the door station's request to add video. */
    @SuppressLint("ValidFragment")
    public static class InCallControlsHolder extends DialogFragment {
        /**
         * Taken from getActivity when the view is built, so this dialog only works inside
         * InCallActivity; the cast fails in any other host.
         */
        InCallActivity activity;

        /**
         * The empty public constructor lets the fragment manager re-create the dialog, for example
         * after a configuration change.
         */
        public InCallControlsHolder() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            activity = (InCallActivity) getActivity();
            View view = inflater.inflate(R.layout.call_accept_update_dialog, container);
            getDialog().setTitle(R.string.call_incall_prompt_videocall_request);
            ((Button) view.findViewById(R.id.yes)).setOnClickListener(new CallUpdateAcceptListener(this));
            ((Button) view.findViewById(R.id.no)).setOnClickListener(new CallUpdateDenyListener(this));
            return view;
        }
    }
}
