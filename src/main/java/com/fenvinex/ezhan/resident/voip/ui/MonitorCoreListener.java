/*
 * Listens to VoIP core events for the full-screen monitor activity. Chat messages and info
 * messages are parsed as JSON with a "cmd" field: "unlock" results become toasts, and an info
 * "monitor_timeout" marks the session as timed out. The resulting UI work is posted to the
 * activity handler. On a call state change it shows a toast for the exit reason shared through
 * AccessMonitorFragment.mMonitorExitReason and resets that reason. It finishes the activity when
 * no calls remain. Otherwise it keeps video, audio and resources in step with the call and prompts
 * for remote video upgrades.
 */
package com.fenvinex.ezhan.resident.voip.ui;

import com.cynonex.voip.core.CynonexVoipCall;
import com.cynonex.voip.core.CynonexVoipChatMessage;
import com.cynonex.voip.core.CynonexVoipChatRoom;
import com.cynonex.voip.core.CynonexVoipCore;
import com.cynonex.voip.core.CynonexVoipCoreListenerBase;
import com.cynonex.voip.core.CynonexVoipInfoMessage;
import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.ui.security.monitor.AccessMonitorFragment;
import com.fenvinex.ezhan.resident.utils.FileLogger;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class MonitorCoreListener extends CynonexVoipCoreListenerBase
{
    MonitorCoreListener(MonitorFullScreenActivity activity)
    {
        super();
        this.activity = activity;
    }
    
    final MonitorFullScreenActivity activity;
    
    public void messageReceived(CynonexVoipCore voipCore, CynonexVoipChatRoom room, CynonexVoipChatMessage message)
    {
        FileLogger.logInfo(MonitorFullScreenActivity.TAG, "recv message : " + message.getText());
        try
        {
            // Non-JSON text, a JSON value that is not an object, or a missing "cmd" is caught and
            // ignored.
            JSONObject jsonobj = new JSONObject(message.getText());
            String cmd = jsonobj.getString("cmd");
            // Only "unlock" is acted on in chat messages, and any other cmd value is ignored. A
            // missing "result" makes getString throw, and the catch below swallows that.
            if ("unlock".equals(cmd))
            {
                //获得监控开锁的操作结果
                String result = jsonobj.getString("result");
                activity.handler.post(new MonitorUnlockToastRunnable(this, result));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    
    public void infoReceived(CynonexVoipCore voipCore, CynonexVoipCall call, CynonexVoipInfoMessage message)
    {
        FileLogger.logInfo(MonitorFullScreenActivity.TAG, "info.getContent() : " + message.getContent()
                .getDataAsString());
        try
        {
            // The body uses the same JSON shape as chat messages, but info messages can also carry
            // "monitor_timeout". A parse failure is only printed.
            JSONObject jsonobj = new JSONObject(message.getContent().getDataAsString());
            String cmd = jsonobj.getString("cmd");
            if ("unlock".equals(cmd))
            {
                //获得监控开锁的操作结果
                String result = jsonobj.getString("result");
                activity.handler.post(new MonitorUnlockCheckRunnable(this, result));
            }
            else if ("monitor_timeout".equals(cmd))
            {
                //监控超时
                activity.handler.post(new MonitorTimeoutRunnable(this));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // This runs after parsing, so the base handling happens whether or not the body was valid
        // JSON.
        super.infoReceived(voipCore, call, message);
    }
    
    public void callState(CynonexVoipCore voipCore, CynonexVoipCall call, CynonexVoipCall.State state, String message)
    {
        FileLogger.logInfo(MonitorFullScreenActivity.TAG, "call state = " + state.toString() + ", message = "
                + message + ", getErrorInfo().getReason() = " + call.getErrorInfo().getReason().toString());
        
        // Any of the three end states shows the toast that matches the recorded exit reason. For
        // example, after MonitorTimeoutRunnable sets TIMEOUT, the next CallEnd shows the long
        // timeout toast. NONE and SELF_STOP show nothing.
        if (CynonexVoipCall.State.CallEnd == state || CynonexVoipCall.State.Error == state
                || CynonexVoipCall.State.CallReleased == state)
        {
            if (AccessMonitorFragment.mMonitorExitReason == ExitReason.TIMEOUT)
            {
                FileLogger.logInfo(MonitorFullScreenActivity.TAG,
                        "call reason : " + activity.getResources().getString(R.string.security_monitor_timeout_already_exit));
                ToastUtils.showLongToast(activity.getApplicationContext(),
                        R.string.security_monitor_timeout_already_exit);
            }
            else if (AccessMonitorFragment.mMonitorExitReason == ExitReason.DEVICE_BUSY)
            {
                FileLogger.logInfo(MonitorFullScreenActivity.TAG,
                        "call reason : " + activity.getResources().getString(R.string.call_incall_prompt_device_busy));
                ToastUtils.showToast(activity.getApplicationContext(), R.string.call_incall_prompt_device_busy);
            }
            
            // The reason is reset here, so a CallEnd followed by a CallReleased shows the toast
            // only once, and the next session starts from NONE.
            AccessMonitorFragment.mMonitorExitReason = ExitReason.NONE;
        }
        // This check comes after the exit toast, so the reason is still reported when the last
        // call ends.
        if (voipCore.getCallsNb() == 0)
        {
            FileLogger.logInfo(MonitorFullScreenActivity.TAG, "incall call ended.");
            activity.finish();
            return;
        }
        
        // Video changes only if its negotiated state differs from the activity's flag. Resources
        // and the video view are refreshed on every StreamsRunning event.
        if (state == CynonexVoipCall.State.StreamsRunning)
        {
            boolean enableVideo = call.getCurrentParamsCopy().getVideoEnabled();
            if (enableVideo != activity.videoEnabled)
            {
                activity.videoEnabled = enableVideo;
                activity.postCallUpdate(activity.videoEnabled, false);
            }
            
            activity.handler.post(new ResourcesRunnable(this));
            
            activity.postVideoUpdate();
        }
        
        // Audio is refreshed on every state change that does not finish the activity.
        activity.postAudioUpdate();
        
        if (state == CynonexVoipCall.State.CallUpdatedByRemote)
        {
            // With video turned off in the app settings, every remote update is refused straight
            // away.
            if (!com.cynonex.voip.AppSettings.getInstance().isVideoEnabled())
            {
                activity.acceptCallUpdate(false);
                return;
            }
            
            final boolean remoteVideo = call.getRemoteParams().getVideoEnabled();
            final boolean localVideo = call.getCurrentParamsCopy().getVideoEnabled();
            final boolean videoRequested = com.cynonex.voip.AppSettings.getInstance().shouldAutoAcceptVideo();
            // The prompt is posted only when remote video is offered, local video is off,
            // auto-accept is off and there is no conference. Any other combination returns without
            // action.
            if (!(remoteVideo && !localVideo && !videoRequested && !voipCore.isInConference()))
            {
                return;
            }
            
            activity.handler.post(new StartTimeoutRunnable(this));
        }
    }
    
    public void callVideoTimeout(CynonexVoipCore core, CynonexVoipCall call)
    {
        // The base handling runs first, then the timeout toast runnable goes to the activity
        // handler.
        super.callVideoTimeout(core, call);
        // must be run in ui-thread
        activity.handler.post(new UnlockTimeoutRunnable(this));
    }
    
}
