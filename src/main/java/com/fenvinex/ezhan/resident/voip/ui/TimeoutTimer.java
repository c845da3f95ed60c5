/*
 * Counts down for the time given by its creator; StartTimeoutRunnable uses 30000 ms with 1000 ms
 * ticks. When time runs out, it rejects the pending call update through acceptCallUpdate with
 * false; the ticks do nothing.
 */
package com.fenvinex.ezhan.resident.voip.ui;

import android.os.CountDownTimer;

class TimeoutTimer extends CountDownTimer {
    final StartTimeoutRunnable startRunnable;

    TimeoutTimer(StartTimeoutRunnable startRunnable, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.startRunnable = startRunnable;
    }

    public void onTick(long millisUntilFinished) {
    }

    public void onFinish() {
        MonitorFullScreenActivity.acceptCallUpdate(this.startRunnable.listener.activity, false);
    }
}
