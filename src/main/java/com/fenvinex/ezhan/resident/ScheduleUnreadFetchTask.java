/*
 * Restarts the periodic unread-message fetch: it cancels any earlier future, then schedules the
 * fetch task on the callbacks' scheduler to run at once and every 30 seconds.
 */
package com.fenvinex.ezhan.resident;

import com.fenvinex.ezhan.resident.utils.FileLogger;

import java.util.concurrent.TimeUnit;

class ScheduleUnreadFetchTask implements Runnable {
    final AppActivityLifecycleCallbacks callbacks;

    ScheduleUnreadFetchTask(AppActivityLifecycleCallbacks callbacks1) {
        callbacks = callbacks1;
    }

    @Override
    public void run() {
        FileLogger.logInfoMessage("AppActivityLifecycleCallbacks", "Schedule fetch unread message");
        // Cancelling first means repeated runs leave only one fixed-rate schedule alive; true
        // interrupts a fetch in progress.
        if (callbacks.fetchFuture != null) {
            callbacks.fetchFuture.cancel(true);
        }
        callbacks.fetchFuture = callbacks.scheduler.scheduleAtFixedRate(callbacks.unreadFetchTask,
                0L, 30L, TimeUnit.SECONDS);
    }
}
