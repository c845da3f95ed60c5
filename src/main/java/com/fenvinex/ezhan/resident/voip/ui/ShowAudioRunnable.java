/*
 * Sets the speaker and microphone button images of MonitorFullScreenActivity from its speakerOn
 * and micOn flags.
 */
package com.fenvinex.ezhan.resident.voip.ui;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.utils.FileLogger;

class ShowAudioRunnable implements Runnable {
    final MonitorFullScreenActivity activity;

    ShowAudioRunnable(MonitorFullScreenActivity monitorFullScreenActivity) {
        this.activity = monitorFullScreenActivity;
    }

    public void run() {
        // A NullPointerException in the speaker part, such as from a null speakerButton, is only
        // logged, so the microphone button is still updated. The microphone part has no such
        // guard.
        try {
            if (this.activity.speakerOn) {
                this.activity.speakerButton.setImageResource(R.drawable.monitor_speaker_on);
            } else {
                this.activity.speakerButton.setImageResource(R.drawable.monitor_speaker_off);
            }
        } catch (NullPointerException e) {
            FileLogger.logError(MonitorFullScreenActivity.TAG, "Bluetooth: Audio routes menu disabled on tablets for now (4)");
        }
        if (this.activity.micOn) {
            this.activity.micButton.setImageResource(R.drawable.monitor_micro_on);
        } else {
            this.activity.micButton.setImageResource(R.drawable.monitor_micro_off);
        }
    }
}
