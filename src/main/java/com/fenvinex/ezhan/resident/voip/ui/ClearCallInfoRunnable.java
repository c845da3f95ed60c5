/*
 * Runs on the background thread that CallCleanupRunnable starts and passes a null call to
 * CallLogger.recordCall. The cast selects the overload that takes a CynonexVoipCall.
 */
package com.fenvinex.ezhan.resident.voip.ui;

import com.cynonex.voip.core.CynonexVoipCall;
import com.fenvinex.ezhan.resident.utils.calllog.CallLogger;

class ClearCallInfoRunnable implements Runnable
{
    ClearCallInfoRunnable(CallCleanupRunnable runnable)
    {
        this.runnable = runnable;
    }
    
    final CallCleanupRunnable runnable;
    
    public void run()
    {
        CallLogger.getInstance().recordCall((CynonexVoipCall) null);
    }
}
