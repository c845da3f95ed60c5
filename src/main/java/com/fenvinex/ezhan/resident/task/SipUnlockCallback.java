/*
 * Marks a DoorUnlockTask SIP-number unlock as answered when the server returns data.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.api.unlock.UnlockNetRequest;
import com.cynonex.api.unlock.UnlockNetResponse;
import com.fenvinex.ezhan.resident.account.ResultException;

class SipUnlockCallback extends ApiRequest<UnlockNetResponse>.DataCallback {
    final DoorUnlockTask task;

    SipUnlockCallback(DoorUnlockTask doorUnlockTask, UnlockNetRequest unlockNetRequest) {
        // This qualified super call binds the callback to the given request as its enclosing
        // ApiRequest instance.
        unlockNetRequest.super();
        this.task = doorUnlockTask;
    }

    @Override
    public void onData(UnlockNetResponse data) {
        // The response body is discarded. Only result code 1 and success set to false reach the
        // task.
        this.task.result = new ResultException(1);
        this.task.success = false;
    }
}
