/*
 * Request error listener for PhotoUploadTask.submitToServer: it turns the error into the task's
 * ResultException, marks the task failed and releases its wait.
 */
package com.fenvinex.ezhan.resident.album;

import com.cynonex.api.ApiCodes;
import com.cynonex.api.ApiRequest;
import com.fenvinex.ezhan.resident.account.ResultException;

class ErrorCallback implements ApiRequest.ResultListener {

    final PhotoUploadTask task;

    ErrorCallback(PhotoUploadTask task) {
        this.task = task;
    }

    @Override
    public void onResult(ApiCodes.ErrorType type, Object obj) {
        // System errors carry a server response to convert; every other type is treated as a
        // network error.
        if (type == ApiCodes.ErrorType.SYSERROR_ERROR) {
            task.result = new ResultException(ResultException.fromResponse(obj));
        } else {
            task.result = new ResultException(ResultException.fromNetworkError(type));
        }
        task.failed = true;
        task.waiting = false;
    }
}
