/*
 * Puts the list returned by a repair query request into the owning RepairTask's repairListResult
 * field.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.api.repair.RepairQueryRequest;
import com.cynonex.api.repair.RepairListResponse;
import com.fenvinex.ezhan.resident.account.ResultException;

class KeyResultAltCallback extends ApiRequest<RepairListResponse>.DataCallback {
    final RepairTask task;

    KeyResultAltCallback(RepairTask repairTask, RepairQueryRequest repairQueryRequest) {
        // This qualified super call binds the callback to the given request as its enclosing
        // ApiRequest instance.
        repairQueryRequest.super();
        this.task = repairTask;
    }

    @Override
    public void onData(RepairListResponse data) {
        // This writes the same field that KeyResultCallback fills, so whichever request answers
        // last wins.
        this.task.repairListResult = data;
        this.task.result = new ResultException(1);
        this.task.success = false;
    }
}
