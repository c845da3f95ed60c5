/*
 * Receives the current alarm mode requested by AlarmModeLoader's fetch command, bound to request r
 * through r.super(), and stores it in the loader's alarmMode with result code 1 and success
 * cleared.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.a.b.alarm.AlarmModeShowRequest;
import com.cynonex.api.json.response.alarm.AlarmModeConfig;
import com.fenvinex.ezhan.resident.account.ResultException;

class AlarmModeCallback extends ApiRequest<AlarmModeConfig>.DataCallback {
    final AlarmModeLoader loader;

    AlarmModeCallback(AlarmModeLoader l, AlarmModeShowRequest r) {
        r.super();
        loader = l;
    }

    @Override
    public void onData(AlarmModeConfig config) {
        loader.alarmMode = config;
        loader.result = new ResultException(1);
        loader.success = false;
    }
}
