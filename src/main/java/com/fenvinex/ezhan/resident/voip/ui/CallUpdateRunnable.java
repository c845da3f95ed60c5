/*
 * Applies a video on or off decision to one call for MonitorFullScreenActivity, and does nothing
 * once the VoIP manager is destroyed. Turning video on adds video and shows the video view.
 * Turning it off can first push params with video disabled through updateCall when sendUpdate is
 * set. The audio view is then always shown.
 */
package com.fenvinex.ezhan.resident.voip.ui;

import com.cynonex.voip.CynonexVoipManager;
import com.cynonex.voip.core.CynonexVoipCall;
import com.cynonex.voip.core.CynonexVoipCallParams;
import com.cynonex.voip.core.CynonexVoipCore;

class CallUpdateRunnable implements Runnable {
    final CynonexVoipCall call;
    final boolean enableVideo;
    final boolean sendUpdate;
    final MonitorFullScreenActivity activity;

    CallUpdateRunnable(MonitorFullScreenActivity monitorFullScreenActivity, boolean enableVideo, boolean sendUpdate, CynonexVoipCall cynonexVoipCall) {
        this.activity = monitorFullScreenActivity;
        this.enableVideo = enableVideo;
        this.sendUpdate = sendUpdate;
        this.call = cynonexVoipCall;
    }

    public void run() {
        CynonexVoipCore evCore = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
        if (evCore != null) {
            if (this.enableVideo) {
                // Video is added only when at least one call exists and the remote params do not
                // have low bandwidth enabled; if either check fails, nothing changes and the
                // current view stays.
                if (evCore.getCallsNb() > 0 && !this.call.getRemoteParams().isLowBandwidthEnabled()) {
                    CynonexVoipManager.getInstance().addVideo();
                    this.activity.showVideoView();
                }
            } else {
                if (this.sendUpdate) {
                    // Video is disabled on the params from getCurrentParamsCopy and applied
                    // through updateCall; with sendUpdate false, only the view is switched.
                    CynonexVoipCallParams params = this.call.getCurrentParamsCopy();
                    params.setVideoEnabled(false);
                    evCore.updateCall(this.call, params);
                }
                this.activity.showAudioView();
            }
        }
    }
}
