/*
 * A RepairTask upload progress listener that ignores every progress report.
 */
package com.fenvinex.ezhan.resident.task;

import com.qiniu.android.storage.UpProgressHandler;

class UploadProgressHandler implements UpProgressHandler {
    final RepairTask task;

    UploadProgressHandler(RepairTask repairTask) {
        this.task = repairTask;
    }

    @Override
    public void progress(String s, double v) {
    }
}
