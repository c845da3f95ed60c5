/*
 * Sends a mode key and password to ALARM_MODE_DEPLOY and parses the reply as ResponseStatus.
 */
package com.cynonex.a.b.alarm;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;
import com.cynonex.api.json.response.alarm.ResponseStatus;

/**
 * 设置告警布撤防模式请求
 */
public class AlarmModeDeployRequest extends ApiRequest<ResponseStatus> {
    private static final String TAG = AlarmModeDeployRequest.class.getCanonicalName();

    /**
     * The key is sent as decimal text, so 2 becomes "2"; the password is passed through unchanged.
     */
    public AlarmModeDeployRequest(int key, String pwd) {
        putParam(ParamKeys.modeKey, String.valueOf(key));
        putParam(ParamKeys.modePassword, pwd);
    }

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.ALARM_MODE_DEPLOY;
    }

    @Override
    protected Class<ResponseStatus> getResponseClass() {
        return ResponseStatus.class;
    }

}
