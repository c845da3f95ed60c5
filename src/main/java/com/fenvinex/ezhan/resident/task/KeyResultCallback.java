/*
 * Puts the list returned by a repair list request into the owning RepairTask's repairListResult
 * field.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.api.repair.RepairListRequest;
import com.cynonex.api.repair.RepairListResponse;
import com.fenvinex.ezhan.resident.account.ResultException;

class KeyResultCallback extends ApiRequest<RepairListResponse>.DataCallback {
    final RepairTask task;

    KeyResultCallback(RepairTask repairTask, RepairListRequest repairListRequest) {
        // This qualified super call binds the callback to the given request as its enclosing
        // ApiRequest instance.
        repairListRequest.super();
        this.task = repairTask;
    }

    @Override
    public void onData(RepairListResponse data) {
        // KeyResultAltCallback writes this same field, so whichever callback runs last decides its
        // value.
        this.task.repairListResult = data;
        this.task.result = new ResultException(1);
        this.task.success = false;
    }
}
