/*
 * Receives a successful arrival-detail reply for an ArrivedDetail request and passes it to a new
 * SaveThread of the owning PushProcessService, which is started at once so the callback returns
 * without waiting.
 */
package com.fenvinex.ezhan.resident.push;

import com.cynonex.api.ApiRequest;
import com.cynonex.a.b.a.arrived.ArrivedDetail;
import com.cynonex.api.json.response.arrival.ArrivalDetail;

class AlarmDetailCallback extends ApiRequest<ArrivalDetail>.DataCallback{

    final PushProcessService service;

    AlarmDetailCallback(PushProcessService service , ArrivedDetail request){
        // DataCallback is an inner class of ApiRequest, so this qualified super call binds the
        // callback to the given request instance.
        request.super();
        this.service = service;
    };

    @Override
    public void onData(ArrivalDetail arrivalDetail) {
        // onData is only called for a successful reply, so every detail is saved.
        PushProcessService.SaveThread<ArrivalDetail> saveThread = service.new SaveThread<ArrivalDetail>(arrivalDetail);
        saveThread.start();
    };
}
