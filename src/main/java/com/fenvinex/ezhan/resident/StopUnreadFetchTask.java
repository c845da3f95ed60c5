/*
 * Stops the periodic unread-message fetch by cancelling the future that ScheduleUnreadFetchTask
 * stored, interrupting a fetch in progress; if nothing was scheduled it only logs.
 */
package com.fenvinex.ezhan.resident;

import com.fenvinex.ezhan.resident.utils.FileLogger;

class StopUnreadFetchTask implements Runnable {
    final AppActivityLifecycleCallbacks callbacks;

    StopUnreadFetchTask(AppActivityLifecycleCallbacks callbacks1) {
        callbacks = callbacks1;
    }

    @Override
    public void run() {
        FileLogger.logInfoMessage("AppActivityLifecycleCallbacks", "Stop schedule fetch unread message");
        if(callbacks.fetchFuture != null) {
            callbacks.fetchFuture.cancel(true);
        }
    }
}
