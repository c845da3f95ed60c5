/*
 * Re-enables the video, snapshot, microphone and speaker buttons of the in-call screen, then calls
 * updateCallControls.
 */
package com.fenvinex.ezhan.resident.voip.ui;

class EnableCallControlsRunnable implements Runnable
{
    EnableCallControlsRunnable(InCallActivity activity)
    {
        this.activity = activity;
    }
    
    final InCallActivity activity;
    
    public void run()
    {
        activity.videoButton.setEnabled(true);
        activity.snapshotButton.setEnabled(true);
        activity.micButton.setEnabled(true);
        activity.speakerButton.setEnabled(true);
        activity.updateCallControls();
    }
}
