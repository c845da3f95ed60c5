/*
 * Gives the app one entry point to the VoIP service and its core. start() launches the service and
 * polls every 500 ms through ServiceWaiter until it exists, then applies default settings and
 * calls ReadyCallback. After that, the account, call, audio and snapshot methods reach the core
 * through CynonexVoipManager. Each one quietly does nothing, or returns a fallback value, while
 * the manager or core is absent. stop() cancels any pending poll and shuts the service down.
 */
package com.cynonex.voip;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.cynonex.voip.core.CynonexVoipAddress;
import com.cynonex.voip.core.CynonexVoipCall;
import com.cynonex.voip.core.CynonexVoipCallParams;
import com.cynonex.voip.core.CynonexVoipCore;
import com.cynonex.voip.core.CynonexVoipCoreException;
import com.cynonex.voip.core.CynonexVoipCoreFactoryImpl;
import com.cynonex.voip.core.CynonexVoipCoreListener;
import com.cynonex.voip.core.CynonexVoipInfoMessage;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CallController {
    private static final String TAG = CallController.class.getCanonicalName();
    public static final String VIDEO_ENABLED_EXTRA = "call.videoenabled";
    
    private static CallController sInstance;
    private ReadyCallback mReadyCallback = null;
    private ServiceWaiter mWaiter = null;
    private Handler mHandler = null;
    
    /**
     * Re-posts itself on mHandler until CynonexVoipService reports an instance, so its run()
     * executes on the handler's thread. mWaiter is cleared first so that stop() no longer tries to
     * remove a finished poll.
     */
    private class ServiceWaiter implements Runnable {
	@Override
	public void run() {
	    if(CynonexVoipService.isInstantiated()) {
		mWaiter = null;
		
		// Setting up default settings
		AppSettings.getInstance().setDebugEnabled(true);
		AppSettings.getInstance().setEchoCancellation(true);
		AppSettings.getInstance().setVideoEnabled(true);
		AppSettings.getInstance().setPreferredVideoSize("vga");
		AppSettings.getInstance().setInitiateVideoCall(true);
		AppSettings.getInstance().setAutoAcceptVideo(true);
		AppSettings.getInstance().setUserAgentName("CynonexVoip_Android");
		AppSettings.getInstance().setUserAgentId("cynonex.voip.android");
		
		// The callback fires once per successful start and is skipped if stop() has already nulled
		// it.
		if(mReadyCallback != null)
		    mReadyCallback.onReady();
	    }
	    else {
		// Service not running yet, check again later
		mHandler.postDelayed(mWaiter, 500);
	    }
	}
    };
    
    /** Return singleton if any. */
    public static CallController getInstance() {
	// The constructor also writes sInstance, so constructing another CallController directly
	// replaces the instance this returns.
	if(sInstance == null)
	    sInstance = new CallController();
	return sInstance;
    }
    
    /** Default constructor. */
    public CallController() {
	sInstance = this;
    }
    
    /** Start and wait Voip service to be ready. */
    public void start(Context context, Handler handler, ReadyCallback callback) {
	// The handler and callback must be stored before the first poll is posted, because
	// ServiceWaiter reads both fields when it runs.
	mReadyCallback = callback;
	mHandler = handler;
	
	context.startService(new Intent(Intent.ACTION_MAIN).setClass(context.getApplicationContext(), CynonexVoipService.class));
	mWaiter = new ServiceWaiter();
	mHandler.postDelayed(mWaiter, 500);
    }
    
    /** Stop the service. */
    public void stop(Context context) {
	// Removing the pending waiter keeps a later poll from calling the callback after stop.
	if(mHandler != null && mWaiter != null) {
	    mHandler.removeCallbacks(mWaiter);
	    mWaiter = null;
	}
	
	// The service is only stopped if it is actually running. Handler and callback are then
	// dropped, so start() must be called again before reuse.
	if(CynonexVoipService.isInstantiated()) {
	    context.stopService(new Intent(Intent.ACTION_MAIN).setClass(context.getApplicationContext(), CynonexVoipService.class));
	}
	mReadyCallback = null;
	mHandler = null;
    }
    
    /** Save account (wrapper) */
    public void saveAccount(String auth_username, String displayname, String password, String server, int port) {
	// An empty username or server returns without touching the stored accounts. Otherwise all
	// existing accounts are replaced by this one.
	if(TextUtils.isEmpty(auth_username) || TextUtils.isEmpty(server)) return;
	
	Log.d(TAG, "username = " + auth_username + ", displayname = " + displayname + ", domain = " + server + ", port = " + port);
	
	AppSettings settings = AppSettings.getInstance();
	if(settings != null) {
	    clearAccounts();
	    saveAccountInternal(auth_username, displayname, password, server, port);
	}
    }
    
    /** Clear all accounts. */
    public void clearAccounts() {
	AppSettings settings = AppSettings.getInstance();
	if(settings == null || settings.getAccountCount() == 0) return;
	
	// Accounts are deleted by index from the last one down, so earlier indices stay valid.
	for(int i = settings.getAccountCount() - 1; i >= 0; i--) {
	    settings.deleteAccount(i);
	}
    }
    
    /**
     * Builds one account with a 60-second registration expiry and also stores the server as the
     * default domain. If the core is missing, nothing is saved. A CynonexVoipCoreException from
     * save() is only printed, and the account is lost.
     */
    private static void saveAccountInternal(String auth_username, String username, String password, String server, int port) {
	CynonexVoipCore lc = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
	if (lc == null) {
	    Log.d(TAG, "CynonexVoipCore is null, create account failed.");
	    return;
	}
	AppSettings.AccountBuilder builder = new AppSettings.AccountBuilder(lc).setUsername(auth_username).setDomain(server).setPassword(password).setDisplayName(username).setExpires("60");
	
	// A port of 0 or less, or 5060 (the usual SIP port), adds no proxy. For example, server
	// "sip.example.org" with port 5070 sets the proxy "sip.example.org:5070".
	if(port > 0 && port != 5060) {
	    builder.setProxy(server + ":" + String.valueOf(port));
	}
	
	if(!TextUtils.isEmpty(server)) {
	    AppSettings.getInstance().setDefaultDomain(server);
	}
	
	try {
	    builder.save();
	    Log.d(TAG, "saved account, username = " + auth_username + ", domain = " + server + ", port = " + port);
	} catch (CynonexVoipCoreException e) {
	    e.printStackTrace();
	}
    }
    
    /*******************
     * other functions *
     *******************/
    
    /** Send unlock request, if not in current chatroom, create one first and send. */
    public void sendUnlock() {
	// Sends only while a current call exists and the network is reachable. In that case the remote
	// user and domain become a "sip:user@domain" URI whose chat room is fetched or created.
	boolean online = false;
	if(CynonexVoipManager.isInstanciated()) {
	    CynonexVoipCall call = CynonexVoipManager.getEVCore().getCurrentCall();
	    if(call != null) {
		CynonexVoipAddress addr = call.getRemoteAddress();
		CynonexVoipCore lc = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
		online = lc == null ? false : lc.isNetworkReachable();
		
		String sipuri = "sip:" + addr.getUserName() + "@" + addr.getDomain();
		Log.d(TAG, "unlock sipUri = " + sipuri);
		
		// If no chat room can be obtained, the request is abandoned before any message is built.
		if(lc.getOrCreateChatRoom(sipuri) == null)
		    return;
		
		// send unlock request using info message
		if(online) {
		    // Builds the body {"cmd":"unlock"} and sends it as application/json inside an INFO
		    // message on the current call.
		    JSONObject json = new JSONObject();
		    try {
			json.put("cmd", "unlock");
		    } catch (Exception e) {
			e.printStackTrace();
		    }
		    
		    Log.d(TAG, "send : " + json.toString());
		    CynonexVoipInfoMessage info = lc.createInfoMessage();
		    info.setContent(CynonexVoipCoreFactoryImpl.instance().createCynonexVoipContent("application", "json", json.toString()));
		    call.sendInfoMessage(info);
		}
	    }
	}
    }
    
    /** Parse unlock feedback message, get the feedback result. */
    public int parseUnlockFeedback(String receivedText) {
	// Returns -1 when the manager is absent, the text is empty, the JSON is malformed, "cmd" is
	// missing or not "unlock", or "result" is absent.
	if (!CynonexVoipManager.isInstanciated()) return -1;
	if (TextUtils.isEmpty(receivedText))    return -1;
	try {
	    // A non-object JSON value throws ClassCastException here and yields -1.
	    JSONObject jObject = (JSONObject) new JSONTokener(receivedText)
		    .nextValue();
	    if ("unlock".equals(jObject.getString("cmd")) && jObject.has("result")) {
		Log.d(TAG, "received unlock feedback.");
		// The match is a substring test. {"cmd":"unlock","result":"success"} gives 1, and
		// {"cmd":"unlock","result":"denied"} gives 0.
		return jObject.getString("result").contains("success") ? 1 : 0;
	    }
	} catch (JSONException e) {
	    Log.d(TAG, "json exception.");
	    e.printStackTrace();
	} catch (ClassCastException e) {
	    Log.d(TAG, "not a json object.");
	}

	return -1;
    }
    
    /** Take snapshot of the current call. return the snapshot's path or null if no snapshot. */
    public String takeSnapshot(String path, String filename) {
	if (CynonexVoipManager.isInstanciated()) {
	    CynonexVoipCall call = CynonexVoipManager.getEVCore().getCurrentCall();
	    if (call != null) {
		// create directory if not exist
		File dir = new File(path);
		if (!dir.exists()) dir.mkdirs();
		// The two strings are joined with no separator, so path must end with one. For example,
		// "/data/snap/" plus "a.jpg" gives "/data/snap/a.jpg".
		String filepath = path + filename;
		Log.d(TAG, "snapshot filepath = " + filepath);
		
		// The requested path is returned once the call is asked to write it. Null is returned only
		// when there is no manager or no current call.
		call.takeSnapshot(filepath);
		
		return filepath;
	    }
	}
	
	return null;
    }
    
    /** Whether the speaker is on. */
    public boolean isSpeakerOn() {
	CynonexVoipCore c = getCore();
	// Without a core this reports the speaker as off, while isMicMuted reports muted.
	return c != null ? c.isSpeakerEnabled() : false;
    }
    
    /** Set speaker enabled, if not enabled then use receiver. */
    public void setSpeakerEnabled(boolean on) {
	CynonexVoipCore c = getCore();
	if(c != null) {
	    // The core's speaker flag is set first, and then the manager switches the audio route to
	    // match.
	    c.enableSpeaker(on);
	    
	    if(on) CynonexVoipManager.getInstance().routeAudioToSpeaker();
	    else   CynonexVoipManager.getInstance().routeAudioToReceiver();
	}
    }
    
    /** Whether the micro is muted. */
    public boolean isMicMuted() {
	CynonexVoipCore c = getCore();
	return c != null ? c.isMicMuted() : true;
    }
    
    /** Mute micro. */
    public void setMicMuted(boolean muted) {
	CynonexVoipCore c = getCore();
	if(c != null)
	    c.muteMic(muted);
    }
    
    /**
     * Start an outgoing call.
     * Numbers starting with "T" or "H" are passed with the last flag cleared.
     */
    public void startOutgoingCall(String number, String displayname, boolean hasVideo) {
	if(CynonexVoipManager.isInstanciated()) {
	    // The final argument is false for numbers beginning with "T" or "H" and true otherwise.
	    CynonexVoipManager.getInstance().newOutgoingCall(number, displayname, hasVideo, !number.startsWith("T") && !number.startsWith("H"));
	}
    }
    
    /** Accept an incoming call and start incall activity. */
    public void startIncallActivity(Context context, Class<?> c, boolean hasVideo) {
	// Acts only when the core has at least one call, and a context and activity class are given.
	if(CynonexVoipManager.getEVCore().getCallsNb() > 0) {
	    if(context != null && c != null) {
		CynonexVoipCallParams params = CynonexVoipManager.getEVCore().createDefaultCallParameters();
		if(CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull() != null) {
		    CynonexVoipCall cynonexCall = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull().getCurrentCall();
		    // Video is requested only when the remote side offers it and hasVideo is true.
		    // Otherwise the answer is audio-only.
		    if (cynonexCall != null && cynonexCall.getRemoteParams() != null && cynonexCall.getRemoteParams().getVideoEnabled()) {
			params.setVideoEnabled(hasVideo);
		    } else {
			params.setVideoEnabled(false);
		    }
		    
		    // When the connection is not high-bandwidth, the low-bandwidth mode is set before
		    // accepting.
		    if (!NetworkUtils.isHighBandwidthConnection(context)) {
			params.enableLowBandwidth(true);
			Log.e(TAG, "Low bandwidth enabled in call params");
		    }
		    
		    CynonexVoipCore lc = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
		    if (lc != null) {
			try {
			    lc.acceptCallWithParams(cynonexCall, params);
			    // After the call is accepted, the activity extra follows the remote parameters. It
			    // carries hasVideo if the remote side has video enabled, and false otherwise.
			    CynonexVoipCallParams parms = cynonexCall.getRemoteParams();
			    if (parms != null && parms.getVideoEnabled()) {
				Log.d(TAG, "startIncallActivity hasVideo " + hasVideo);
				Intent intent = new Intent(context, c);
				intent.putExtra(CallController.VIDEO_ENABLED_EXTRA, hasVideo);
				context.startActivity(intent);
			    } else {
				Log.d(TAG, "startIncallActivity false");
				Intent intent = new Intent(context, c);
				intent.putExtra(CallController.VIDEO_ENABLED_EXTRA, false);
				context.startActivity(intent);
			    }

			} catch (CynonexVoipCoreException e) {
			    e.printStackTrace();
			}
		    } else {
			Log.e(TAG, "An error occurred while accepting call");
		    }
		}
	    }
	}
    }
    
    /** Terminate current call. */
    public void terminateCurrentCall() {
	CynonexVoipCore c  = getCore();
	if(c != null) {
	    // Tries the current call first, then an active conference, and finally ends every call.
	    CynonexVoipCall call = c.getCurrentCall();
	    if(call != null)
		c.terminateCall(call);
	    else if(c.isInConference())
		c.terminateConference();
	    else
		c.terminateAllCalls();
	}
    }
    
    /** Terminate target call. */
    public void terminateCall(CynonexVoipCall call) {
	CynonexVoipCore c  = getCore();
	if(c != null) {
	    c.terminateCall(call);
	}
    }
    /** Open current call screen. */
    public void openCallScreen(Context context, Class<?> incoming_receiver, Class<?> incall_receiver) {
	if (context == null || incoming_receiver == null || incall_receiver == null)        return;
	if (CynonexVoipManager.isInstanciated() && getCore() != null && getCore().getCallsNb() != 0) {
	    // Only the first call in the core's list decides which screen opens.
	    CynonexVoipCall currentCall = getCore().getCalls()[0];
	    // A call still ringing in opens the incoming screen. Any other state opens the in-call
	    // screen, with the extra set from the call's current video parameter.
	    if (currentCall.getState() == CynonexVoipCall.State.IncomingReceived) {
		context.startActivity(new Intent(context, incoming_receiver));
	    } else {
		Intent intent = new Intent(context, incall_receiver);
		if (currentCall.getCurrentParamsCopy().getVideoEnabled()) {
		    intent.putExtra(CallController.VIDEO_ENABLED_EXTRA, true);
		} else {
		    intent.putExtra(CallController.VIDEO_ENABLED_EXTRA, false);
		}
		context.startActivity(intent);
	    }
	}
    }

    /********************
     * static functions *
     ********************/
    
    /** Get evideovoip core. */
    public static CynonexVoipCore getCore() {
	// The result is null whenever the manager is absent or destroyed, so callers must check it.
	return CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
    }
    
    /** Add core listener. */
    public static void addCoreListener(CynonexVoipCoreListener c) {
	// With no core yet, the listener is silently not registered. Callers have to add it again
	// after the core exists.
	CynonexVoipCore evCore = getCore();
	if(evCore != null)
	    evCore.addListener(c);
    }
    
    /** Remove core listener. */
    public static void removeCoreListener(CynonexVoipCoreListener c) {
	CynonexVoipCore evCore = getCore();
	if(evCore != null)
	    evCore.removeListener(c);
    }
    
    /** Helper of AppSettings for ec calibration. */
    public static int handleEcCalibration(CynonexVoipCore.EcCalibratorStatus status, int delayMs) {
	// Audio goes to the receiver before any branch runs, including the one for an unknown status.
	CynonexVoipManager.getInstance().routeAudioToReceiver();
	// The stored echo delay is halved. For example, a stored delay of 100 gives oldDelay 50, and a
	// Done status with delayMs 120 stores and returns 70.
	int oldDelay = AppSettings.getInstance().getEchoDelay() / 2;
	// No echo stores and returns -1. Failed stores the raw delayMs. Every known status keeps echo
	// cancellation on.
	if (status == CynonexVoipCore.EcCalibratorStatus.DoneNoEcho) {
	    AppSettings.getInstance().setEchoCalibration(-1);
	    AppSettings.getInstance().setEchoCancellation(true);
	    return -1;
	} else if (status == CynonexVoipCore.EcCalibratorStatus.Done) {
	    AppSettings.getInstance().setEchoCalibration(delayMs - oldDelay);
	    AppSettings.getInstance().setEchoCancellation(true);
	    return delayMs - oldDelay;
	} else if (status == CynonexVoipCore.EcCalibratorStatus.Failed) {
	    AppSettings.getInstance().setEchoCalibration(delayMs);
	    AppSettings.getInstance().setEchoCancellation(true);
	    return delayMs;
	} else {
	    return -1;
	}
    }
    
    /** Ready callback. */
    public interface ReadyCallback {
	/** Callback when service's core is ready to execute. */
	public void onReady();
    }
}
