/*
 * Countdown started by StartVideoTimeoutRunnable. Its ticks do nothing. If the full period ends
 * without a cancel, it refuses the pending call update through handleCallUpdate(false). With the
 * 30000 ms and 1000 ms that runnable passes, the refusal comes 30 seconds after the prompt
 * appears.
 */
package com.fenvinex.ezhan.resident.voip.ui;

import android.os.CountDownTimer;

class VideoUnlockCountDownTimer extends CountDownTimer
{
    VideoUnlockCountDownTimer(StartVideoTimeoutRunnable startRunnable, long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
        this.startRunnable = startRunnable;
    }
    
    final StartVideoTimeoutRunnable startRunnable;
    
    @Override
    public void onTick(long millisUntilFinished)
    {
        
    }
    
    @Override
    public void onFinish()
    {
        startRunnable.listener.activity.handleCallUpdate(false);
    }
}
