/*
 * Sends a heartbeat on command: handleCommand routes command 306 to loadStatus. loadStatus builds
 * a HeartbeatRequest and registers a HeartbeatCallback that writes the reply into status and
 * resets result and success. It then hands the request to attachTask from BaseLoader.
 */
package com.fenvinex.ezhan.resident.task;

import android.content.Context;
import android.os.Bundle;

import com.cynonex.api.request.HeartbeatRequest;
import com.cynonex.api.response.EmptyResponse;

public class DeviceStatusPresenter extends BaseLoader {
    public EmptyResponse status;
    public boolean enabled;

    private static final String TAG = DeviceStatusPresenter.class.getCanonicalName();


    public DeviceStatusPresenter(Context context, Bundle args) {
        super(context, args);
    }

    @Override
    public void handleCommand(int id) {
        switch (id) {
            case 306:
                loadStatus();
                break;
            default:
                break;
        }
    }

    public void loadStatus() {
        final HeartbeatRequest request = new HeartbeatRequest();
        request.addDataCallback(new HeartbeatCallback(this, request));
        attachTask(request);
    }
}
