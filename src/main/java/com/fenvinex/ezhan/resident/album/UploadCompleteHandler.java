/*
 * Qiniu completion handler shared by a task's put calls; it records the response, marks failure
 * and releases the task's wait loop.
 */
package com.fenvinex.ezhan.resident.album;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

class UploadCompleteHandler implements UpCompletionHandler {

    final PhotoUploadTask task;

    UploadCompleteHandler(PhotoUploadTask task) {
        this.task = task;
    }

    @Override
    public void complete(String key, ResponseInfo responseInfo, JSONObject response) {
        // Status 200 or 614 counts as success, and any other code fails the task.
        if (responseInfo.statusCode != 200 && responseInfo.statusCode != 614) {
            task.failed = true;
        }
        // Written before the volatile waiting, so the loop sees it when it resumes.
        task.responseInfo = responseInfo;
        task.waiting = false;
    }
}
