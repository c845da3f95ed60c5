/*
 * Shows the result of a door unlock reported in an info message. If the result contains "success"
 * anywhere, the success toast is shown; for example, "unlock_success" counts. Any other text,
 * including an empty string, gives the failure toast.
 */
package com.fenvinex.ezhan.resident.voip.ui;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

class MonitorUnlockCheckRunnable implements Runnable
{
    MonitorUnlockCheckRunnable(MonitorCoreListener listener, String result)
    {
        this.listener = listener;
        this.result = result;
    }
    
    final MonitorCoreListener listener;
    final String result;
    
    public void run()
    {
        if (result.contains("success"))
        {
            ToastUtils.showToast(listener.activity, R.string.call_incall_prompt_unlock_success);
        }
        else
        {
            ToastUtils.showToast(listener.activity, R.string.call_incall_prompt_unlock_fail);
        }
    }
}
