/*
 * Applies a requested video change to a call when run, and does nothing if the VoIP core is gone.
 * Turning video off can first renegotiate the call without video, then tells the activity. Turning
 * video on needs at least one call and remote params that exist and do not use low bandwidth. If
 * those conditions fail, the request is dropped with no callback.
 */
package com.fenvinex.ezhan.resident.voip.ui;

import com.cynonex.voip.CynonexVoipManager;
import com.cynonex.voip.core.CynonexVoipCall;
import com.cynonex.voip.core.CynonexVoipCallParams;
import com.cynonex.voip.core.CynonexVoipCore;

class VideoStateUpdateRunnable implements Runnable
{
    VideoStateUpdateRunnable(InCallActivity activity, boolean enableVideo, boolean disableVideoFirst,
            CynonexVoipCall call)
    {
        this.activity = activity;
        this.enableVideo = enableVideo;
        this.disableVideoFirst = disableVideoFirst;
        this.call = call;
    }
    
    final InCallActivity activity;
    
    final boolean enableVideo;
    
    final boolean disableVideoFirst;
    
    final CynonexVoipCall call;
    
    @Override
    public void run()
    {
        CynonexVoipCore voipCore = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
        if (voipCore == null)
        {
            return;
        }
        
        if (!enableVideo)
        {
            // With disableVideoFirst false, only the activity is told, and the call's params stay
            // as they are.
            if (disableVideoFirst)
            {
                CynonexVoipCallParams params = call.getCurrentParamsCopy();
                params.setVideoEnabled(false);
                voipCore.updateCall(call, params);
            }
            
            activity.onVideoDisabled();
        }
        else
        {
            CynonexVoipCallParams remoteParams = call.getRemoteParams();
            // For example, one call whose remote params exist without low-bandwidth mode adds
            // video and calls onVideoEnabled. If the remote params are null or use low bandwidth,
            // neither happens.
            if (voipCore.getCallsNb() > 0 && remoteParams != null && !remoteParams.isLowBandwidthEnabled())
            {
                CynonexVoipManager.getInstance().addVideo();
                activity.onVideoEnabled();
            }
        }
    }
}
