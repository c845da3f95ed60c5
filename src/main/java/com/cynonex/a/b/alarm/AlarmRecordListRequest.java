/*
 * Queries alarm records on ALARM_RECORD_LIST with a cursor, a start time and an optional end time,
 * parsing the reply as AlarmRecordResponse.
 */
package com.cynonex.a.b.alarm;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;
import com.cynonex.api.json.response.alarm.AlarmRecordResponse;

/**
 * 历史报警记录请求
 */

public class AlarmRecordListRequest extends ApiRequest<AlarmRecordResponse> {
    private static final String TAG = AlarmRecordListRequest.class.getCanonicalName();

    /**
     * Every value is sent as decimal text exactly as given, so cursor 0 and startTime 1000 become
     * "0" and "1000". No order between startTime and endTime is checked.
     */
    public AlarmRecordListRequest(int cursor, long startTime, long endTime) {
        putParam(ParamKeys.cursor, String.valueOf(cursor));
        putParam(ParamKeys.startTime, String.valueOf(startTime));
        putParam(ParamKeys.endTime, String.valueOf(endTime));
    }

    /**
     * This form leaves out the end-time parameter entirely rather than sending a default value.
     */
    public AlarmRecordListRequest(int cursor, long startTime) {
        putParam(ParamKeys.cursor, String.valueOf(cursor));
        putParam(ParamKeys.startTime, String.valueOf(startTime));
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
