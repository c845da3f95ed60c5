/*
 * Copies the current alarm mode key from an alarm-mode response into the RecordData handed to
 * RecordLoadTask.loadStatus.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.a.b.alarm.AlarmModeShowRequest;
import com.cynonex.api.json.response.alarm.AlarmModeConfig;

class RecordStatusCallback extends ApiRequest<AlarmModeConfig>.DataCallback {
    final RecordLoadTask task;
    final RecordLoadTask.RecordData data;

    RecordStatusCallback(RecordLoadTask recordLoadTask, AlarmModeShowRequest alarmModeShowRequest, RecordLoadTask.RecordData recordData) {
        // This qualified super call binds the callback to the given request as its enclosing
        // ApiRequest instance.
        alarmModeShowRequest.super();
        this.task = recordLoadTask;
        this.data = recordData;
    }

    @Override
    public void onData(AlarmModeConfig alarmModeConfig) {
        // Replaces the -1 preset with the mode key. The task result is left to queryRecords, which
        // sets it afterwards.
        this.data.status = alarmModeConfig.getCurrentModeKey();
        this.task.success = false;
    }
}
