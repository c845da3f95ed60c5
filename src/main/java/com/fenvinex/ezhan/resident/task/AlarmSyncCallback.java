/*
 * Receives the latest-records reply requested by AlarmRecordLoader's sync-and-count command, bound
 * to r through r.super(), and stores it in lastResponse with result code 1 and success cleared so
 * the loader can merge it.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.a.b.alarm.AlarmRecordLatestRequest;
import com.cynonex.api.json.response.alarm.AlarmRecordResponse;
import com.fenvinex.ezhan.resident.account.ResultException;

class AlarmSyncCallback extends ApiRequest<AlarmRecordResponse>.DataCallback {
    final AlarmRecordLoader loader;

    AlarmSyncCallback(AlarmRecordLoader l, AlarmRecordLatestRequest r) {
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
