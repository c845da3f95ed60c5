/*
 * Handles the result of an upload started by CallLogger.uploadLog and stores success in the
 * logger's shared uploadOk flag. On success it closes the logger's append stream and deletes the
 * local CSV, so later rows go into a new file. The result toast is posted to the main looper only
 * when the logger has a context.
 */
package com.fenvinex.ezhan.resident.utils.calllog;

import android.os.Handler;
import android.os.Looper;

import com.fenvinex.ezhan.resident.utils.FileLogger;
import com.fenvinex.ezhan.resident.utils.FileStorageUtils;
import com.fenvinex.ezhan.resident.utils.LoadingUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

class UploadCompletionHandler implements UpCompletionHandler {
    final CallLogger owner;

    UploadCompletionHandler(CallLogger owner) {
        this.owner = owner;
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        FileLogger.logInfo("CallLog", "upload url:" + key);
        LoadingUtils.dismissLoading(0);
        // Only status codes 200 and 614 count as success.
        if (info.statusCode != 200 && info.statusCode != 614) {
            owner.uploadOk = false;
        } else {
            owner.uploadOk = true;
        }
        if (owner.uploadOk) {
            // The stream is nulled only when close succeeds.
            if (owner.outputStream != null) {
                try {
                    owner.outputStream.close();
                    owner.outputStream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            File file = new File(CallLogger.LOCAL_LOG_DIR, "call-log-android.csv");
            FileStorageUtils.deleteRecursively(file);
        }
        if (owner.context != null) {
            new Handler(Looper.getMainLooper()).post(new UploadResultToast(this, key));
        }
    }
}
