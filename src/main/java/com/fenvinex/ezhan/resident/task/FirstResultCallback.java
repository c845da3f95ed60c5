/*
 * Puts the response of a repair submit request into the owning RepairTask's repairDetailResult
 * field.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.api.repair.RepairSubmitRequest;
import com.cynonex.api.repair.RepairResponse;
import com.fenvinex.ezhan.resident.account.ResultException;

class FirstResultCallback extends ApiRequest<RepairResponse>.DataCallback {
    final RepairTask task;

    FirstResultCallback(RepairTask repairTask, RepairSubmitRequest repairSubmitRequest) {
        // This qualified super call makes the given request the enclosing instance of this inner
        // DataCallback.
        repairSubmitRequest.super();
        this.task = repairTask;
    }

    @Override
    public void onData(RepairResponse data) {
        // Stores the data, then sets the task result to code 1 and the task's success flag to
        // false.
        this.task.repairDetailResult = data;
        this.task.result = new ResultException(1);
        this.task.success = false;
    }
}
