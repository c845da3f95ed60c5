/*
 * Handles a residence request reply by keeping the whole reply on the task as its queryResult,
 * recording result code 1 and clearing the success flag.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.a.b.account.ResidenceRequest;
import com.cynonex.api.json.response.account.HouseInfoResponse;
import com.fenvinex.ezhan.resident.account.ResultException;

class ProfileCallback extends ApiRequest<HouseInfoResponse>.DataCallback {

    final AccountTask task;
    ProfileCallback(AccountTask task, ResidenceRequest request) {
        request.super();
        this.task = task;
    }

    @Override
    public void onData(HouseInfoResponse response) {
        task.queryResult = response;
        task.result = new ResultException(1);
        task.success = false;
    }
}
