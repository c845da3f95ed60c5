package com.fenvinex.ezhan.resident.task;

import android.content.Context;
import android.os.Bundle;

import com.cynonex.a.b.alarm.AlarmModeDeployRequest;
import com.cynonex.a.b.alarm.AlarmModeShowRequest;
import com.cynonex.api.json.response.alarm.AlarmModeConfig;
import com.fenvinex.ezhan.resident.WeijuApplication;
import com.fenvinex.ezhan.resident.account.ResultException;

/**
 * Loader for managing the alarm mode (arm/disarm) configuration and switching.
 * Supports fetching the current mode and setting a new mode.
 */
public class AlarmModeLoader extends BaseLoader {

    private static final String TAG = AlarmModeLoader.class.getCanonicalName();

    public AlarmModeConfig alarmMode;
    /**
     * Built once at class load from the application package name, so the application instance must
     * exist first.
     */
    public static String alarmModeAction =
            WeijuApplication.getInstance().getPackageName() + ".UPDATE.ACTION_ALARM_MODE";

    public int modeKey;

    public AlarmModeLoader(Context context, Bundle args) {
        super(context, args);
    }

    @Override
    public void handleCommand(int command) {
        switch (command) {
            case 433:
                fetchAlarmMode(false);
                break;
            case 434:
                setAlarmMode();
                break;
        }
    }

    /**
     * Fetches the current alarm mode from the server
     */
    public void fetchAlarmMode(boolean force) {
        AlarmModeShowRequest request = new AlarmModeShowRequest();
        request.addDataCallback(new AlarmModeCallback(this, request));
        attachTask(request);
    }

    /**
     * Sets a new alarm mode using the mode key and password from the arguments
     */
    public void setAlarmMode() {
        if (args == null) {
            result = new ResultException(516);
            return;
        }

        if (!args.containsKey("extra.mode.key")) {
            result = new ResultException(515, "no mode key");
            return;
        }

        modeKey = args.getInt("extra.mode.key");
        // The password may be absent and is then null; only the mode key is required.
        String password = args.getString("extra.mode.pw");
        AlarmModeDeployRequest request = new AlarmModeDeployRequest(modeKey, password);
        request.addDataCallback(new AlarmModePasswordCallback(this, request));
        attachTask(request);
    }
}
