/*
 * Puts the repair type list response into RepairTask.submitResponse and marks the request as
 * answered.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.api.repair.RepairTypeListRequest;
import com.cynonex.api.repair.RepairTypeListResponse;
import com.fenvinex.ezhan.resident.account.ResultException;

class ValueResultCallback extends ApiRequest<RepairTypeListResponse>.DataCallback {
    final RepairTask task;

    ValueResultCallback(RepairTask repairTask, RepairTypeListRequest repairTypeListRequest) {
        // This qualified super call binds the callback to the given request as its enclosing
        // ApiRequest instance.
        repairTypeListRequest.super();
        this.task = repairTask;
    }

    @Override
    public void onData(RepairTypeListResponse data) {
        // The type list goes into the field named submitResponse, before result is set to code 1.
        this.task.submitResponse = data;
        this.task.result = new ResultException(1);
        this.task.success = false;
    }
}
