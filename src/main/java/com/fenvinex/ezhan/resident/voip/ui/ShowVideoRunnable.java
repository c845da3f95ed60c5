/*
 * Enables the microphone and speaker buttons of MonitorFullScreenActivity again, then calls its
 * postAudioUpdate.
 */
package com.fenvinex.ezhan.resident.voip.ui;

class ShowVideoRunnable implements Runnable {
    final MonitorFullScreenActivity activity;

    ShowVideoRunnable(MonitorFullScreenActivity monitorFullScreenActivity) {
        this.activity = monitorFullScreenActivity;
    }

    public void run() {
        this.activity.micButton.setEnabled(true);
        this.activity.speakerButton.setEnabled(true);
        this.activity.postAudioUpdate();
    }
}
