/*
 * Handles the reply to AlarmModeLoader's mode-change request, bound to r through r.super(): a
 * return code of 0 sets result code 1, any other code sets 312 with the server's message, and
 * success is cleared either way.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.a.b.alarm.AlarmModeDeployRequest;
import com.cynonex.api.json.response.alarm.ResponseStatus;
import com.fenvinex.ezhan.resident.account.ResultException;

class AlarmModePasswordCallback extends ApiRequest<ResponseStatus>.DataCallback {
    final AlarmModeLoader loader;

    AlarmModePasswordCallback(AlarmModeLoader l, AlarmModeDeployRequest r) {
        r.super();
        loader = l;
    }

    @Override
    public void onData(ResponseStatus status) {
        if (status.getReturnCode() == 0) {
            loader.result = new ResultException(1);
        } else {
            loader.result = new ResultException(312, status.getReturnMessage());
        }
        loader.success = false;
    }
}
