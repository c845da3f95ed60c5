/*
 * Marks a RepairTask repair-update request as answered when data arrives.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.api.repair.RepairUpdateRequest;
import com.cynonex.api.repair.RepairResponse;
import com.fenvinex.ezhan.resident.account.ResultException;

class SecondResultCallback extends ApiRequest<RepairResponse>.DataCallback {
    final RepairTask task;

    SecondResultCallback(RepairTask repairTask, RepairUpdateRequest repairUpdateRequest) {
        // This qualified super call binds the callback to the given request as its enclosing
        // ApiRequest instance.
        repairUpdateRequest.super();
        this.task = repairTask;
    }

    @Override
    public void onData(RepairResponse data) {
        // The response body is ignored. Only result code 1 and success set to false reach the
        // task.
        this.task.result = new ResultException(1);
        this.task.success = false;
    }
}
