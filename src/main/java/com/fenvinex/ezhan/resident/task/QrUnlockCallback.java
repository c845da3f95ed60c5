/*
 * Marks a DoorUnlockTask QR-code unlock as answered once the server returns data.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.api.unlock.UnlockQrcodeRequest;
import com.cynonex.api.unlock.UnlockQrcodeResponse;
import com.fenvinex.ezhan.resident.account.ResultException;

class QrUnlockCallback extends ApiRequest<UnlockQrcodeResponse>.DataCallback {
    final DoorUnlockTask task;

    QrUnlockCallback(DoorUnlockTask doorUnlockTask, UnlockQrcodeRequest unlockQrcodeRequest) {
        // This qualified super call binds the callback to the given request as its enclosing
        // ApiRequest instance.
        unlockQrcodeRequest.super();
        this.task = doorUnlockTask;
    }

    @Override
    public void onData(UnlockQrcodeResponse data) {
        // The response body is discarded. Only result code 1 and success set to false reach the
        // task.
        this.task.result = new ResultException(1);
        this.task.success = false;
    }
}
