/*
 * Listener that a PhotoUploadTask reports to: progress while files upload and one finish call with
 * the outcome.
 */
package com.fenvinex.ezhan.resident.album;

import com.fenvinex.ezhan.resident.account.ResultException;

public interface UploadCallback {
    void onProgress(long id, String taskId, int index, int total, int progress);

    void onFinished(String taskId, boolean failed, ResultException result);
}
