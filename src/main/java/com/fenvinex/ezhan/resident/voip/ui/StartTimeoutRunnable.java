package com.fenvinex.ezhan.resident.voip.ui;

class StartTimeoutRunnable implements Runnable {
    final MonitorCoreListener listener;

    StartTimeoutRunnable(MonitorCoreListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the accept dialog and starts its countdown. The timer is kept on the activity.
     */
    public void run() {
        this.listener.activity.showAcceptCallUpdateDialog();
        // the update is denied when no answer comes within 30 seconds
        this.listener.activity.timeoutTimer = new TimeoutTimer(this, 30000L, 1000L);
        this.listener.activity.timeoutTimer.start();
    }
}
