/*
 * Runs on the monitor activity's handler when a "monitor_timeout" info arrives. It shows the long
 * timeout toast and sets the shared exit reason to TIMEOUT. MonitorCoreListener reads that reason
 * when the call ends and shows its own timeout message.
 */
package com.fenvinex.ezhan.resident.voip.ui;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.ui.security.monitor.AccessMonitorFragment;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

class MonitorTimeoutRunnable implements Runnable
{
    MonitorTimeoutRunnable(MonitorCoreListener listener)
    {
        this.listener = listener;
    }
    
    final MonitorCoreListener listener;
    
    public void run()
    {
        ToastUtils.showLongToast(listener.activity, R.string.security_monitor_timeout_exit);
        AccessMonitorFragment.mMonitorExitReason = ExitReason.TIMEOUT;
    }
}
