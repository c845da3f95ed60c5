/*
 * Reacts to core events for the service. During a call it defers remote requests that would add
 * video. It answers a JSON "session_online_request" INFO with a "session_online_answer" on the
 * same call. After a registration failure on a connected network, it moves to a new random SIP
 * port.
 */
package com.cynonex.voip;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cynonex.voip.core.CynonexVoipCall;
import com.cynonex.voip.core.CynonexVoipCore;
import com.cynonex.voip.core.CynonexVoipCoreException;
import com.cynonex.voip.core.CynonexVoipCoreFactoryImpl;
import com.cynonex.voip.core.CynonexVoipCoreListenerBase;
import com.cynonex.voip.core.CynonexVoipInfoMessage;
import com.cynonex.voip.core.CynonexVoipProxyConfig;
import com.cynonex.voip.mediastream.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class CoreStateListener extends CynonexVoipCoreListenerBase {
    final CynonexVoipService service;
    
    CoreStateListener(final CynonexVoipService service) {
	this.service = service;
    }
    
    @Override
    public void callState(CynonexVoipCore evCore, CynonexVoipCall call, CynonexVoipCall.State state, String message) {
	// Call events that arrive before the service instance exists are logged and dropped.
	if (CynonexVoipService.instance == null) {
	    Log.i("Service not ready, discarding call state change to ", state.toString());
	    return;
	}

	if (state == CynonexVoipCall.State.CallUpdatedByRemote) {
	    // Defer a remote request to add video unless it is accepted automatically
	    boolean remoteVideo = call.getRemoteParams().getVideoEnabled();
	    boolean localVideo = call.getCurrentParamsCopy().getVideoEnabled();
	    boolean autoAcceptCameraPolicy = AppSettings.getInstance().shouldAutoAcceptVideo();
	    // The update is deferred only if the remote side adds video while local video is off,
	    // auto-accept is disabled and no conference is running. Any other update is left to the
	    // core's default handling.
	    if (remoteVideo && !localVideo && !autoAcceptCameraPolicy && !CynonexVoipManager.getEVCore().isInConference()) {
	        try {
	            CynonexVoipManager.getEVCore().deferCallUpdate(call);
	        } catch (CynonexVoipCoreException e) {
	            e.printStackTrace();
	        }
	    }
	    // Call states other than a remote update are not handled here.
	    return;
	}
    }
    
    @Override
    public void infoReceived(CynonexVoipCore evCore, CynonexVoipCall call, CynonexVoipInfoMessage msg) {
	try {
	    // Non-JSON content throws JSONException and a non-object value ClassCastException; both
	    // are only printed.
	    JSONObject jObject = (JSONObject) new JSONTokener(msg.getContent().getDataAsString()).nextValue();
	    // Any other "cmd" value is ignored. A missing "cmd" throws JSONException, which is
	    // printed.
	    if ("session_online_request".equals(jObject.getString("cmd"))) {
	    	JSONObject json = new JSONObject();
		try {
		    json.put("cmd", "session_online_answer");
		} catch (Exception e) {
		    e.printStackTrace();
		}
		
		CynonexVoipInfoMessage info = evCore.createInfoMessage();
		info.setContent(CynonexVoipCoreFactoryImpl.instance().createCynonexVoipContent("application", "json", json.toString()));
		// The reply goes back on the same call that carried the request.
		call.sendInfoMessage(info);
	    }
	} catch (JSONException e) {
	    e.printStackTrace();
	} catch (ClassCastException e) {
	    e.printStackTrace();
	}
    }
    
    @Override
    public void globalState(CynonexVoipCore evCore, CynonexVoipCore.GlobalState state, String message) {

    }
    
    @Override
    public void registrationState(CynonexVoipCore evCore, CynonexVoipProxyConfig proxy, CynonexVoipCore.RegistrationState state, String message) {
	// On a failed registration, a new random SIP port is chosen only when the active network is
	// connected. Without a network nothing changes.
	if(state == CynonexVoipCore.RegistrationState.RegistrationFailed) {
	    ConnectivityManager cm = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo ni = cm.getActiveNetworkInfo();
	    if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
		evCore.updateSipRandomPort();
	    }
	}
    }
}
