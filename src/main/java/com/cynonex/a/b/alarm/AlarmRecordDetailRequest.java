/*
 * Fetches one alarm record from ALARM_RECORD_DETAIL by its integer id and parses it as
 * AlarmRecordDetail.
 */
package com.cynonex.a.b.alarm;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;
import com.cynonex.api.json.response.alarm.AlarmRecordDetail;

public class AlarmRecordDetailRequest extends ApiRequest<AlarmRecordDetail> {
    public AlarmRecordDetailRequest(int id){
        // The id is sent as decimal text, so 57 becomes "57".
        putParam(ParamKeys.alarmId, String.valueOf(id));
    }

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.ALARM_RECORD_DETAIL;
    }

    @Override
    protected Class<AlarmRecordDetail> getResponseClass() {
        return AlarmRecordDetail.class;
    }
}
