/*
 * Only logs that the unread-message fetch service is starting; it does not touch the callbacks'
 * scheduler or future.
 */
package com.fenvinex.ezhan.resident;

import com.fenvinex.ezhan.resident.utils.FileLogger;

class StartUnreadFetchTask implements Runnable {
    final AppActivityLifecycleCallbacks callbacks;

    StartUnreadFetchTask(AppActivityLifecycleCallbacks callbacks1) {
        this.callbacks = callbacks1;
    }

    @Override
    public void run() {
        FileLogger.logInfoMessage("AppActivityLifecycleCallbacks", "Start fetch unread message service");
    }

}
