/*
 * Keeps one process-wide VoIP core alive between createAndStart and destroy and passes the app's
 * call actions to it. createAndStart attaches the settings, builds the core with a listener that
 * ends ringing, sets the core's first network reachability and starts a timer task every 20 ms.
 * destroy stops ringing, cancels the timer and destroys the core, in that order. Other classes
 * reach the core through the static accessors; the null-returning one is the one to use when the
 * manager may already be gone. Proximity state is static and shared by all callers: one listener
 * object, one watched activity and one last reading.
 */
package com.cynonex.voip;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.cynonex.voip.core.CynonexVoipAddress;
import com.cynonex.voip.core.CynonexVoipCall;
import com.cynonex.voip.core.CynonexVoipCallParams;
import com.cynonex.voip.core.CynonexVoipCore;
import com.cynonex.voip.core.CynonexVoipCoreException;
import com.cynonex.voip.core.CynonexVoipCoreFactory;
import com.cynonex.voip.core.CynonexVoipCoreListenerBase;
import com.cynonex.voip.core.CynonexVoipProxyConfig;
import com.cynonex.voip.mediastream.Log;

import java.util.Timer;

/**
 * Owns the VoIP core for the service: creates it, drives its iteration on a timer, keeps its
 * network state in step with connectivity, rings for incoming calls, routes audio and blanks the
 * screen by the proximity sensor during an audio call.
 */
public class CynonexVoipManager {
    /** Marks a call (as its user data) that was ended because the check of the callee timed out. */
    public static final Object CALL_USERDATA_CHECK_TIMEOUT = new Object();

    /** Core iteration period, in ms. */
    private static final long ITERATE_PERIOD_MS = 20;

    /**
     * Set only by createAndStart and cleared only by destroy. All accessors that read it are
     * synchronized on the class, so they see a consistent value.
     */
    private static CynonexVoipManager instance;
    /**
     * Starts as true. It is read and written without a lock, so a caller may briefly see the old
     * value.
     */
    private static boolean sGsmIdle = true;

    /**
     * Last near/far reading. proximityNearbyChanged reads it to choose the content visibility, and
     * stopping the sensor resets it to far.
     */
    static boolean sLastProximitySensorValueNearby;
    /**
     * The only activity whose sensor is registered and whose content may be hidden; null when none
     * is watched.
     */
    private static Activity sProximityActivity;
    /**
     * One listener object is shared by every activity, so unregisterListener with it removes the
     * registration whichever activity made it.
     */
    private static final ProximitySensorListener sProximityListener = new ProximitySensorListener();

    final Context mContext;
    CynonexVoipCore mEVCore;
    private final AudioManager mAudioManager;
    private Timer mTimer;
    private Ringtone mRingtone;
    /**
     * Compared by identity in mRingListener; stopRinging clears it.
     */
    private CynonexVoipCall mRingingCall;

    /** Stops the ringing once the ringing call is answered or ends. */
    private final CynonexVoipCoreListenerBase mRingListener = new CynonexVoipCoreListenerBase() {
        @Override
        public void callState(CynonexVoipCore core, CynonexVoipCall call, CynonexVoipCall.State state, String message) {
            // Any other state of that same call object, such as Connected or an end state, stops
            // the ringtone. Callbacks for other calls are ignored.
            if (call == mRingingCall && state != CynonexVoipCall.State.IncomingReceived) {
                stopRinging();
            }
        }
    };

    private CynonexVoipManager(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * A second call without a destroy in between throws, so a live core is never replaced
     * silently.
     */
    public static synchronized CynonexVoipManager createAndStart(Context context) {
        if (instance != null) {
            throw new RuntimeException("CynonexVoipManager is already initialized");
        }
        instance = new CynonexVoipManager(context);
        instance.start();
        return instance;
    }

    private void start() {
        // The settings store is attached first because the next lines read the video setting.
        AppSettings.getInstance().getSettingsStore().attach(mContext);
        // The ring listener is given to the core when it is created, so ringing stops from the
        // core's own call-state callbacks.
        mEVCore = CynonexVoipCoreFactory.instance().createCynonexVoipCore(mRingListener, mContext);
        mEVCore.enableVideo(AppSettings.getInstance().isVideoEnabled(), AppSettings.getInstance().isVideoEnabled());
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm != null ? cm.getActiveNetworkInfo() : null;
        // This is only the starting value; connectivityChanged updates it later.
        mEVCore.setNetworkReachable(ni != null && ni.isConnected());

        mTimer = new Timer("CynonexVoip scheduler");
        // First run at once (delay 0), then every 20 ms after the previous run, all on the timer's
        // single thread.
        mTimer.schedule(new IterateTimerTask(this), 0, ITERATE_PERIOD_MS);
    }

    public static synchronized void destroy() {
        if (instance == null) {
            return;
        }
        // doDestroy runs before the field is cleared, so getInstance still returns the old manager
        // while it is being torn down.
        instance.doDestroy();
        instance = null;
    }

    private void doDestroy() {
        stopRinging();
        if (mTimer != null) {
            // The timer is cancelled before the core is destroyed, so no further run is scheduled
            // against a destroyed core.
            mTimer.cancel();
            mTimer = null;
        }
        if (mEVCore != null) {
            mEVCore.destroy();
            mEVCore = null;
        }
    }

    public static synchronized CynonexVoipManager getInstance() {
        return instance;
    }

    public static synchronized boolean isInstanciated() {
        return instance != null;
    }

    /**
     * Needs a live manager, because it reads instance.mEVCore without a null check.
     */
    public static synchronized CynonexVoipCore getEVCore() {
        return instance.mEVCore;
    }

    public static synchronized CynonexVoipCore getEVCoreIfManagerNotDestroyedOrNull() {
        return instance == null ? null : instance.mEVCore;
    }

    public static void setGsmIdle(boolean idle) {
        sGsmIdle = idle;
    }

    public static boolean getGsmIdle() {
        return sGsmIdle;
    }

    // ---------------------------------------------------------------- proximity sensor

    public static synchronized void startProximitySensorForActivity(Activity activity) {
        // Asking again for the watched activity does nothing. Any other activity first stops the
        // previous one's sensor.
        if (sProximityActivity == activity) {
            return;
        }
        stopProximitySensorForActivity(sProximityActivity);
        SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sm != null ? sm.getDefaultSensor(Sensor.TYPE_PROXIMITY) : null;
        // On a device without a proximity sensor the activity is still recorded, so a later stop
        // call matches it.
        if (sensor != null) {
            sm.registerListener(sProximityListener, sensor, SensorManager.SENSOR_DELAY_UI);
        }
        sProximityActivity = activity;
    }

    public static synchronized void stopProximitySensorForActivity(Activity activity) {
        // A stop from an activity that is no longer watched is ignored, so a late pause of the old
        // screen cannot cancel the new one.
        if (activity == null || sProximityActivity != activity) {
            return;
        }
        SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        if (sm != null) {
            sm.unregisterListener(sProximityListener);
        }
        // The reading is reset to far and applied before the activity is forgotten, so its content
        // is visible again.
        sLastProximitySensorValueNearby = false;
        proximityNearbyChanged();
        sProximityActivity = null;
    }

    /** Near when the measured distance is under the sensor's range (binary sensors report 0 or max) and under 4 cm. */
    static boolean isProximitySensorNearby(SensorEvent event) {
        float distance = event.values[0];
        // With no sensor the maximum defaults to 5. Example: a sensor with a range of 5 that reads
        // 0 is near, but 5 is not (5 < 5 fails). With a range of 10, a reading of 3 is near and 6
        // is far, because 6 is not under 4.001.
        float max = event.sensor != null ? event.sensor.getMaximumRange() : 5f;
        return distance < max && distance < 4.001f;
    }

    /** Hides the activity's content while the phone is at the ear, so the cheek presses nothing. */
    static synchronized void proximityNearbyChanged() {
        if (sProximityActivity == null) {
            return;
        }
        // android.R.id.content is the root of the activity's layout, so hiding it blanks the whole
        // screen but keeps the window.
        View content = sProximityActivity.findViewById(android.R.id.content);
        if (content != null) {
            content.setVisibility(sLastProximitySensorValueNearby ? View.INVISIBLE : View.VISIBLE);
        }
    }

    // ---------------------------------------------------------------- audio

    public void routeAudioToSpeaker() {
        // The system audio route and the core's speaker flag are both set, so they agree with each
        // other.
        mAudioManager.setSpeakerphoneOn(true);
        if (mEVCore != null) {
            mEVCore.enableSpeaker(true);
        }
    }

    public void routeAudioToReceiver() {
        mAudioManager.setSpeakerphoneOn(false);
        if (mEVCore != null) {
            mEVCore.enableSpeaker(false);
        }
    }

    public synchronized void startRinging(CynonexVoipCall call) {
        // While a ringtone is playing, a second incoming call neither restarts it nor takes over
        // mRingingCall.
        if (mRingtone != null && mRingtone.isPlaying()) {
            return;
        }
        mRingingCall = call;
        // mRingingCall is set even in silent or vibrate mode, so the ring listener and stopRinging
        // still clear it.
        if (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            return;
        }
        // Uses the default ringtone; getRingtone may return null, which leaves nothing to play.
        mRingtone = RingtoneManager.getRingtone(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        if (mRingtone != null) {
            mRingtone.play();
        }
    }

    private synchronized void stopRinging() {
        if (mRingtone != null) {
            mRingtone.stop();
            mRingtone = null;
        }
        mRingingCall = null;
    }

    // ---------------------------------------------------------------- calls

    /**
     * Calls "to" (a SIP number on the account's server, or a full SIP address). sendCamera says
     * whether our camera is sent; the remote video is shown either way when video is on.
     */
    public void newOutgoingCall(String to, String displayName, boolean video, boolean sendCamera) {
        // With no core or no target the call is dropped without a log entry.
        if (mEVCore == null || to == null) {
            return;
        }
        String uri = to;
        if (!to.startsWith("sip:") && !to.startsWith("sips:")) {
            String domain = AppSettings.getInstance().getDefaultDomain();
            CynonexVoipProxyConfig cfg = mEVCore.getDefaultProxyConfig();
            if (domain == null && cfg != null) {
                domain = cfg.getDomain();
            }
            uri = "sip:" + to + "@" + domain;
        }
        if (displayName != null) {
            uri = "\"" + displayName + "\" <" + uri + ">";
        }
        CynonexVoipAddress address = CynonexVoipCoreFactory.instance().createCynonexVoipAddress(uri);
        if (address == null) {
            Log.e("Bad address to call: ", uri);
            return;
        }
        // Example: video requested but turned off in the settings gives a call with no video at
        // all. Video on with sendCamera false calls enableVideo(false, true).
        boolean withVideo = video && AppSettings.getInstance().isVideoEnabled();
        mEVCore.enableVideo(withVideo && sendCamera, withVideo);
        CynonexVoipCallParams params = mEVCore.createDefaultCallParameters();
        params.setVideoEnabled(withVideo);
        // Slow links such as 2G mark the call as low bandwidth.
        if (!NetworkUtils.isHighBandwidthConnection(mContext)) {
            params.enableLowBandwidth(true);
        }
        try {
            // A failed invite is only logged; the caller gets no result.
            mEVCore.inviteAddressWithParams(address, params);
        } catch (CynonexVoipCoreException e) {
            Log.e("Cannot call ", uri, ": ", e.getMessage());
        }
    }

    public boolean acceptCallWithParams(CynonexVoipCall call, CynonexVoipCallParams params) {
        if (mEVCore == null) {
            return false;
        }
        // Ringing stops before the accept, so it stays off even if the accept fails.
        stopRinging();
        try {
            mEVCore.acceptCallWithParams(call, params);
            return true;
        } catch (CynonexVoipCoreException e) {
            Log.e("Accept failed: ", e.getMessage());
            return false;
        }
    }

    /** Asks the remote side to add video to the current call; false when there is no call to update. */
    public boolean addVideo() {
        CynonexVoipCall call = mEVCore != null ? mEVCore.getCurrentCall() : null;
        if (call == null) {
            return false;
        }
        CynonexVoipCallParams params = call.getCurrentParamsCopy();
        // A call that already has video returns true without sending an update.
        if (params.getVideoEnabled()) {
            return true;
        }
        params.setVideoEnabled(true);
        // An update result of 0 counts as success.
        return mEVCore.updateCall(call, params) == 0;
    }

    public void connectivityChanged(ConnectivityManager cm, boolean noConnectivity) {
        if (mEVCore == null) {
            return;
        }
        NetworkInfo ni = cm != null ? cm.getActiveNetworkInfo() : null;
        // noConnectivity overrides the active network, so a stale connected NetworkInfo cannot
        // mark the core reachable.
        mEVCore.setNetworkReachable(!noConnectivity && ni != null && ni.isConnected());
    }
}
