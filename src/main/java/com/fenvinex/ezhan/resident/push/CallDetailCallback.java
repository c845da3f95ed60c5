/*
 * Receives a successful alarm-record detail reply for an AlarmRecordDetailRequest and hands it to
 * a new SaveThread of the owning PushProcessService, so that work runs off the callback's thread.
 */
package com.fenvinex.ezhan.resident.push;

import com.cynonex.api.ApiRequest;
import com.cynonex.api.json.response.alarm.AlarmRecordDetail;
import com.cynonex.a.b.alarm.AlarmRecordDetailRequest;

class CallDetailCallback extends ApiRequest<AlarmRecordDetail>.DataCallback {

    final PushProcessService service;

    CallDetailCallback(PushProcessService service, AlarmRecordDetailRequest request) {
        // The qualified super call is needed because DataCallback is an inner class of ApiRequest,
        // and it ties this callback to the given request.
        request.super();
        this.service = service;
    }

    @Override
    public void onData(AlarmRecordDetail alarmRecordDetail) {
        // onData is only called for a successful reply, so every detail is saved.
        PushProcessService.SaveThread<AlarmRecordDetail> saveThread = service.new SaveThread<AlarmRecordDetail>(alarmRecordDetail);
        saveThread.start();

    } ;
}
