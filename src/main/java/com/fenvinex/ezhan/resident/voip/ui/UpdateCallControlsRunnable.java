/*
 * Sets the icons and enabled states of the in-call buttons from the activity's flags. The video
 * and snapshot buttons follow the video setting and whether video is available. The speaker icon
 * follows speakerOn and the mic icon follows micMuted.
 */
package com.fenvinex.ezhan.resident.voip.ui;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.utils.FileLogger;

class UpdateCallControlsRunnable implements Runnable
{
    UpdateCallControlsRunnable(InCallActivity activity)
    {
        this.activity = activity;
    }
    
    final InCallActivity activity;
    
    public void run()
    {
        // The settings check wins over availability. Both disabling branches use the same
        // not-enabled icon, so the button looks identical whether video is off in settings or just
        // unavailable.
        if (!com.cynonex.voip.AppSettings.getInstance().isVideoEnabled())
        {
            activity.videoButton.setImageResource(R.drawable.call_video_not_enbale);
            activity.videoButton.setEnabled(false);
            activity.snapshotButton.setEnabled(false);
        }
        else if (activity.videoAvailable)
        {
            // When video can be used, the icon shows whether it is currently on, and both the
            // video and snapshot buttons are enabled.
            if (activity.videoEnabled)
            {
                activity.videoButton.setImageResource(R.drawable.call_video_on);
            }
            else
            {
                activity.videoButton.setImageResource(R.drawable.call_video_off);
            }
            activity.videoButton.setEnabled(true);
            activity.snapshotButton.setEnabled(true);
        }
        else
        {
            activity.videoButton.setImageResource(R.drawable.call_video_not_enbale);
            activity.videoButton.setEnabled(false);
            activity.snapshotButton.setEnabled(false);
        }
        
        // A NullPointerException while setting the speaker icon is logged and swallowed, so the
        // mic icon below is still updated.
        try
        {
            if (activity.speakerOn)
            {
                activity.speakerButton.setImageResource(R.drawable.call_speaker_on);
            }
            else
            {
                activity.speakerButton.setImageResource(R.drawable.call_speaker_off);
            }
        }
        catch (NullPointerException e)
        {
            FileLogger.logError(InCallActivity.TAG, "Bluetooth: Audio routes menu disabled on tablets for now (4)");
        }
        
        // A muted mic shows the call_micro_on drawable, and an unmuted mic shows call_micro_off.
        if (activity.micMuted)
        {
            activity.micButton.setImageResource(R.drawable.call_micro_on);
        }
        else
        {
            activity.micButton.setImageResource(R.drawable.call_micro_off);
        }
    }
}
