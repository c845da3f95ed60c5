/*
 * Receives each page that AlarmRecordLoader requests while paging through all records, bound to r
 * through r.super(), and stores it in lastResponse with result code 1 and success cleared for the
 * loader's loop to save.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.a.b.alarm.AlarmRecordListRequest;
import com.cynonex.api.json.response.alarm.AlarmRecordResponse;
import com.fenvinex.ezhan.resident.account.ResultException;

class AlarmPageCallback extends ApiRequest<AlarmRecordResponse>.DataCallback {
    final AlarmRecordLoader loader;

    AlarmPageCallback(AlarmRecordLoader l, AlarmRecordListRequest r) {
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
