/*
 * Handles the ElevatorPasswordRequest reply for ElevatorTipPresenter by copying the returned
 * password into tipText and resetting result and success.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.a.b.a.elevator.ElevatorPasswordRequest;
import com.cynonex.elevator.ElevatorPassword;
import com.fenvinex.ezhan.resident.account.ResultException;

class ElevatorNameCallback extends ApiRequest<ElevatorPassword>.DataCallback {
    
    final ElevatorTipPresenter page;
    
    ElevatorNameCallback(ElevatorTipPresenter page, ElevatorPasswordRequest request) {
        // DataCallback is an inner class of ApiRequest, so the request must be supplied as the
        // enclosing instance through request.super().
        request.super();
        this.page = page;
    }
    
    @Override
    public void onData(ElevatorPassword result) {
        page.result = new ResultException(1);
        
        page.tipText = result.getPassword();
        page.success = false;
    }
}
