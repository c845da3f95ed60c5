/*
 * Posted by InCallCoreListener when the core reports a video timeout. When run, it shows the
 * call_incall_prompt_unlock_video_timeout_switchtoaudio string as a long toast.
 */
package com.fenvinex.ezhan.resident.voip.ui;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

class ShowUnlockTimeoutRunnable implements Runnable
{
    ShowUnlockTimeoutRunnable(InCallCoreListener listener)
    {
        this.listener = listener;
    }
    
    final InCallCoreListener listener;
    
    @Override
    public void run()
    {
        ToastUtils.showLongToast(listener.activity, R.string.call_incall_prompt_unlock_video_timeout_switchtoaudio);
    }
}
