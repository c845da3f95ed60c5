/*
 * Receives the completion of a storage upload for an AccountTask, logs the key and HTTP status
 * when AppConfig enables logging, and writes the outcome into the task's fields.
 */
package com.fenvinex.ezhan.resident.task;

import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.utils.FileLogger;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

class AccountUploadCallback implements UpCompletionHandler
{
    final AccountTask task;

    AccountUploadCallback(AccountTask task)
    {
        this.task = task;
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject data)
    {
        if (AppConfig.getEnabled())
        {
            FileLogger.logInfoMessage(AccountTask.TAG2,
                "AccountLoader complete " + key + " " + info.statusCode + " ");
        }

        // Status 200 and 614 both count as acceptable; any other code flags the upload as failed
        // on the task.
        if ((200 != info.statusCode) && (614 != info.statusCode))
        {
            task.uploadFailed = true;
        }

        task.success = false;
    }
}
