/*
 * Starts the prompt for a remote video request. It cancels any earlier countdown, shows the call
 * update dialog, then starts a 30-second timer that ticks each second and refuses the update when
 * it finishes. The started timer is stored on the activity so it can be cancelled later.
 */
package com.fenvinex.ezhan.resident.voip.ui;

class StartVideoTimeoutRunnable implements Runnable
{
    StartVideoTimeoutRunnable(InCallCoreListener listener)
    {
        this.listener = listener;
    }
    
    final InCallCoreListener listener;
    
    @Override
    public void run()
    {
        listener.activity.cancelVideoTimer();
        listener.activity.showCallUpdateDialog();
        VideoUnlockCountDownTimer counterTimer = new VideoUnlockCountDownTimer(this, 30000L, 1000L);
        listener.activity.videoTimer = counterTimer.start();
    }
}
