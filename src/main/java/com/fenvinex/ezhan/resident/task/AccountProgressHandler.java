/*
 * Logs upload progress for AccountTask when AppConfig.getEnabled() is true; it stores nothing.
 */
package com.fenvinex.ezhan.resident.task;

import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.utils.FileLogger;

import com.qiniu.android.storage.UpProgressHandler;

class AccountProgressHandler implements UpProgressHandler {
    final AccountTask task;

    AccountProgressHandler(AccountTask accountTask) {
        this.task = accountTask;
    }

    @Override
    public void progress(String s, double v) {
        if (AppConfig.getEnabled()) {
            // v is a fraction that is turned into a whole percent by truncation, so 0.456 logs as
            // 45.
            FileLogger.logInfoMessage(AccountTask.TAG2, "AccountLoader progress " + s + " " + ((int) (100.0d * v)));
        }
    }
}
