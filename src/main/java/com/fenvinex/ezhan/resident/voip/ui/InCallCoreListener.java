/*
 * Reacts to VoIP core events for InCallActivity. On each call state change it logs the state and
 * finishes the activity once no calls remain. While streams run, it syncs the video, speaker and
 * mic state. It then refreshes the controls and resources. For a remote update that adds video the
 * user has not yet accepted, it posts a prompt with a timeout. A video timeout from the core
 * becomes a toast posted to the activity handler.
 */
package com.fenvinex.ezhan.resident.voip.ui;

import com.cynonex.voip.core.CynonexVoipCall;
import com.cynonex.voip.core.CynonexVoipCore;
import com.cynonex.voip.core.CynonexVoipCoreListenerBase;
import com.fenvinex.ezhan.resident.utils.FileLogger;

class InCallCoreListener extends CynonexVoipCoreListenerBase
{
    InCallCoreListener(InCallActivity activity)
    {
        super();
        this.activity = activity;
    }
    
    final InCallActivity activity;
    
    public void callState(CynonexVoipCore voipCore, CynonexVoipCall call, CynonexVoipCall.State state, String message)
    {
        FileLogger.logInfo(InCallActivity.TAG, "call state = " + state.toString() + ", message = " + message
                + ", getErrorInfo().getReason() = " + call.getErrorInfo().getReason().toString());
        // This check comes first so that resources are released and the screen is closed as soon
        // as the last call is gone. All later steps are skipped.
        if (voipCore.getCallsNb() == 0)
        {
            FileLogger.logInfo(InCallActivity.TAG, "incall call ended.");
            activity.releaseResources();
            activity.finish();
            return;
        }
        
        // Video is reapplied only when the negotiated state differs from the activity's flag, so
        // repeated StreamsRunning events leave the video alone.
        if (state == CynonexVoipCall.State.StreamsRunning)
        {
            boolean enableVideo = call.getCurrentParamsCopy().getVideoEnabled();
            if (enableVideo != activity.videoEnabled)
            {
                activity.videoEnabled = enableVideo;
                activity.applyVideoState(activity.videoEnabled, false);
            }
            
            // The speaker is set back to the activity's choice and the mic flag is read from the
            // core, so the activity mirrors the core's audio state.
            voipCore.enableSpeaker(activity.speakerOn);
            
            activity.micMuted = voipCore.isMicMuted();
            
            activity.applyCallState();
        }
        
        activity.updateCallControls();
        activity.handler.post(new RefreshResourcesRunnable(this));
        
        if (state == CynonexVoipCall.State.CallUpdatedByRemote)
        {
            // With video turned off in the app settings, every remote update is refused at once.
            if (!com.cynonex.voip.AppSettings.getInstance().isVideoEnabled())
            {
                activity.handleCallUpdate(false);
                return;
            }
            
            final boolean remoteVideo = call.getRemoteParams().getVideoEnabled();
            final boolean localVideo = call.getCurrentParamsCopy().getVideoEnabled();
            final boolean videoRequested = com.cynonex.voip.AppSettings.getInstance().shouldAutoAcceptVideo();
            // The prompt is posted only when the remote side offers video, the local side has
            // none, auto-accept is off and no conference is running. For example, remote true,
            // local false, auto-accept false and no conference posts the prompt. Any other
            // combination returns without action.
            if (!(remoteVideo && !localVideo && !videoRequested && !voipCore.isInConference()))
            {
                return;
            }
            
            activity.handler.post(new StartVideoTimeoutRunnable(this));
        }
    }
    
    public void callVideoTimeout(CynonexVoipCore core, CynonexVoipCall call)
    {
        super.callVideoTimeout(core, call);
        // must be run in ui-thread
        activity.handler.post(new ShowUnlockTimeoutRunnable(this));
    }
}
