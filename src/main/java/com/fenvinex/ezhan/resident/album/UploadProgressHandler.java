/*
 * Forwards Qiniu upload progress to the task's listener with the record ID and the current photo
 * index.
 */
package com.fenvinex.ezhan.resident.album;

import com.qiniu.android.storage.UpProgressHandler;

class UploadProgressHandler implements UpProgressHandler {

    final PhotoUploadTask task;

    UploadProgressHandler(PhotoUploadTask task) {
        this.task = task;
    }

    @Override
    public void progress(String key, double percent) {
        if (task.listener != null) {
            // percent is a fraction, so 0.456 is reported as 45.
            task.listener.onProgress(task.record.getRecordId(), task.taskId, task.index, task.total, (int)(percent * 100));
        }
    }
}
