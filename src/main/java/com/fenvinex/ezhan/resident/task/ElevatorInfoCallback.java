/*
 * Receives the elevator list reply for ElevatorTipPresenter. It stores the list in elevatorInfo,
 * resets result and success, and then has the presenter broadcast a tip for the nearest elevator.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.a.b.a.elevator.ElevatorListRequest;
import com.cynonex.elevator.ElevatorList;
import com.fenvinex.ezhan.resident.account.ResultException;

class ElevatorInfoCallback extends ApiRequest<ElevatorList>.DataCallback {

    final ElevatorTipPresenter page;

    ElevatorInfoCallback(ElevatorTipPresenter page, ElevatorListRequest request) {
        request.super();
        this.page = page;
    }

    @Override
    public void onData(ElevatorList info) {
        page.elevatorInfo = info;

        page.result = new ResultException(1);
        page.success = false;
        page.showElevatorTip(info.getElevatorList());
    }
}
