/*
 * Receives the OtherDvpRequest reply for ElevatorStatusPresenter. It keeps the ServiceState in
 * status, derives enabled from it, and then resets result and success.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.api.request.OtherDvpRequest;
import com.cynonex.api.response.ServiceState;
import com.fenvinex.ezhan.resident.account.ResultException;

class ElevatorStatusCallback extends ApiRequest<ServiceState>.DataCallback {
    
    final ElevatorStatusPresenter page;
    
    ElevatorStatusCallback(ElevatorStatusPresenter page, OtherDvpRequest request) {
        request.super();
        this.page = page;
    }
    
    @Override
    public void onData(ServiceState result) {
        // The reply must be non-null, because getState() is called on it in the next step.
        page.status = result;
        // state 1 marks the service as available
        page.enabled = page.status.getState() == 1;
        
        page.result = new ResultException(1);
        page.success = false;
    }
}
