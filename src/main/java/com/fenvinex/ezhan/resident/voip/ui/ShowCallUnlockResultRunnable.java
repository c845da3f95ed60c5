/*
 * Shows the result of a door unlock on the incoming-call screen. It uses the static
 * IncomingCallActivity instance as the toast context. The result counts as success when it
 * contains "success", as in "unlock success"; otherwise the failure toast is shown.
 */
package com.fenvinex.ezhan.resident.voip.ui;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

class ShowCallUnlockResultRunnable implements Runnable
{
    ShowCallUnlockResultRunnable(IncomingCallActivity.CoreListener holder, String result)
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
