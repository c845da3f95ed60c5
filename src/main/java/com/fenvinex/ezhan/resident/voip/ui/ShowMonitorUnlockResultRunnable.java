package com.fenvinex.ezhan.resident.voip.ui;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

/**
 * Shows a monitor unlock result on the incoming-call screen, using the static IncomingCallActivity
 * instance as the toast context. Any result containing "success" gives the success toast; any
 * other text gives the failure toast.
 */
class ShowMonitorUnlockResultRunnable implements Runnable
{
    ShowMonitorUnlockResultRunnable(IncomingCallActivity.CoreListener holder, String result)
    {
        this.holder = holder;
        this.result = result;
    }
    
    final IncomingCallActivity.CoreListener holder;
    final String result;
    
    public void run()
    {
        if (result.contains("success"))
        {
            ToastUtils.showToast(IncomingCallActivity.getInstance(), R.string.call_incall_prompt_unlock_success);
        }
        else
        {
            ToastUtils.showToast(IncomingCallActivity.getInstance(), R.string.call_incall_prompt_unlock_fail);
        }
    }
}
