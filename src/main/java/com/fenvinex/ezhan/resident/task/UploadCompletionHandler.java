/*
 * Records the outcome of a RepairTask file upload in the task's uploadFailed and uploading flags.
 */
package com.fenvinex.ezhan.resident.task;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

class UploadCompletionHandler implements UpCompletionHandler {
    final RepairTask task;

    UploadCompletionHandler(RepairTask repairTask) {
        this.task = repairTask;
    }

    @Override
    public void complete(String path, ResponseInfo info, JSONObject response) {
        // Any status other than 200 or 614 sets uploadFailed. uploadFailed is never cleared here.
        if (!(info.statusCode == 200 || info.statusCode == 614)) {
            this.task.uploadFailed = true;
        }
        // Cleared on every completion, whether the upload succeeded or failed.
        this.task.uploading = false;
    }
}
