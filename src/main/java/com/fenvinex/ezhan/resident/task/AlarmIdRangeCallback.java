/*
 * Receives the page requested by AlarmRecordLoader's id-range query, bound to request r through
 * r.super(), and hands it back by storing lastResponse, setting result code 1 and clearing the
 * loader's success flag.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.a.b.alarm.AlarmRecordListRequest;
import com.cynonex.api.json.response.alarm.AlarmRecordResponse;
import com.fenvinex.ezhan.resident.account.ResultException;

class AlarmIdRangeCallback extends ApiRequest<AlarmRecordResponse>.DataCallback {
    final AlarmRecordLoader loader;

    AlarmIdRangeCallback(AlarmRecordLoader l, AlarmRecordListRequest r) {
        r.super();
        loader = l;
    }

    @Override
    public void onData(AlarmRecordResponse resp) {
        loader.lastResponse = resp;
        loader.result = new ResultException(1);
        loader.success = false;
    }
}
