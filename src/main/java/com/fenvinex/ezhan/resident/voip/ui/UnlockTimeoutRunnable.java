/*
 * Shows the string call_incall_prompt_unlock_video_timeout_trylater as a long toast in the
 * MonitorCoreListener's activity, as a Runnable that can be queued.
 */
package com.fenvinex.ezhan.resident.voip.ui;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

class UnlockTimeoutRunnable implements Runnable {
    final MonitorCoreListener listener;

    UnlockTimeoutRunnable(MonitorCoreListener listener) {
        this.listener = listener;
    }

    public void run() {
        ToastUtils.showLong(this.listener.activity, R.string.call_incall_prompt_unlock_video_timeout_trylater);
    }
}
