/*
 * Receives each time-range page for AlarmRecordLoader's range query, bound to r through r.super();
 * it stores the page in lastResponse, sets result code 1 and clears success, which the query sets
 * to true before every request.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.a.b.alarm.AlarmRecordListRequest;
import com.cynonex.api.json.response.alarm.AlarmRecordResponse;
import com.fenvinex.ezhan.resident.account.ResultException;

class AlarmRangeCallback extends ApiRequest<AlarmRecordResponse>.DataCallback {
    final AlarmRecordLoader loader;

    AlarmRangeCallback(AlarmRecordLoader l, AlarmRecordListRequest r) {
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
