/*
 * Handles a yellow-page list reply by keeping it on the task for fetchYellowpages() to save,
 * recording result code 1 and clearing the success flag.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.api.yellowpage.YellowPageListRequest;
import com.cynonex.api.yellowpage.YellowPageListResponse;
import com.fenvinex.ezhan.resident.account.ResultException;

class YellowpageCallback extends ApiRequest<YellowPageListResponse>.DataCallback {

    final YellowpageTask task;
    YellowpageCallback(YellowpageTask task, YellowPageListRequest request) {
        request.super();
        this.task = task;
    }

    @Override
    public void onData(YellowPageListResponse response) {
        task.response = response;
        task.result = new ResultException(1);
        task.success = false;
    }
}
