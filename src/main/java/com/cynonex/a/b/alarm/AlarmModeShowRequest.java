/*
 * Parameterless query to ALARM_MODE_SHOW whose reply is parsed as AlarmModeConfig. It differs from
 * AlarmModeDeployRequest only in endpoint, parameters and response type.
 */
package com.cynonex.a.b.alarm;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.json.response.alarm.AlarmModeConfig;

/**
 * 查询告警布撤防状态请求
 */
public class AlarmModeShowRequest extends ApiRequest<AlarmModeConfig> {
    private static final String TAG = AlarmModeShowRequest.class.getCanonicalName();

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.ALARM_MODE_SHOW;
    }

    @Override
    protected Class<AlarmModeConfig> getResponseClass() {
        return AlarmModeConfig.class;
    }

}
