/*
 * Handles the heartbeat reply for DeviceStatusPresenter. It stores the EmptyResponse in status and
 * resets the presenter's result and success; enabled is left untouched.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.api.request.HeartbeatRequest;
import com.cynonex.api.response.EmptyResponse;
import com.fenvinex.ezhan.resident.account.ResultException;

class HeartbeatCallback extends ApiRequest<EmptyResponse>.DataCallback {
    
    final DeviceStatusPresenter page;
    
    HeartbeatCallback(DeviceStatusPresenter page, HeartbeatRequest request) {
        request.super();
        this.page = page;
    }
    
    @Override
    public void onData(EmptyResponse result) {
        page.status = result;
        
        page.result = new ResultException(1);
        page.success = false;
    }
}
