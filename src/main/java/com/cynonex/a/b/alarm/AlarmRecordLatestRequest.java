/*
 * Queries the same ALARM_RECORD_LIST endpoint as AlarmRecordListRequest, but sends only a fixed
 * cursor and no time bounds.
 */
package com.cynonex.a.b.alarm;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;
import com.cynonex.api.json.response.alarm.AlarmRecordResponse;

public class AlarmRecordLatestRequest extends ApiRequest<AlarmRecordResponse> {
    public AlarmRecordLatestRequest() {
        // The cursor is always "-1", and no other parameter is ever added.
        putParam(ParamKeys.cursor, String.valueOf(-1));
    }

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.ALARM_RECORD_LIST;
    }

    @Override
    protected Class<AlarmRecordResponse> getResponseClass() {
        return AlarmRecordResponse.class;
    }
}
