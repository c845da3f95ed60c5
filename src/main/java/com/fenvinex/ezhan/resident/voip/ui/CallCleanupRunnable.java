/*
 * Clears the recorded call on a new background thread, drops the static IncomingCallActivity
 * instance, then opens the call records.
 */
package com.fenvinex.ezhan.resident.voip.ui;

class CallCleanupRunnable implements Runnable
{
    CallCleanupRunnable(IncomingCallActivity activity)
    {
        this.activity = activity;
    }
    
    final IncomingCallActivity activity;
    
    public void run()
    {
        new Thread(new ClearCallInfoRunnable(this)).start();

        IncomingCallActivity.instance = null;
        activity.openCallRecords();
    }
}
