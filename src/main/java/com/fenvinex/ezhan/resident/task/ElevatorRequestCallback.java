/*
 * Handles the ElevatorCall reply for ElevatorTipPresenter. The ElevatorBase body is not read; only
 * result and success on the presenter are reset, so the arrival of the reply is the whole signal.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.a.b.a.elevator.ElevatorCall;
import com.cynonex.elevator.ElevatorBase;
import com.fenvinex.ezhan.resident.account.ResultException;

class ElevatorRequestCallback extends ApiRequest<ElevatorBase>.DataCallback {
    
    final ElevatorTipPresenter page;
    
    ElevatorRequestCallback(ElevatorTipPresenter page, ElevatorCall request) {
        request.super();
        this.page = page;
    }
    
    @Override
    public void onData(ElevatorBase result) {
        page.result = new ResultException(1);
        page.success = false;
    }
}
