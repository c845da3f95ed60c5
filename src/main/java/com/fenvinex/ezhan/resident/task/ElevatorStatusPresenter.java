/*
 * Fetches the elevator service state on command. handleCommand calls loadStatus, which sends an
 * OtherDvpRequest whose ElevatorStatusCallback fills status and enabled on this presenter.
 */
package com.fenvinex.ezhan.resident.task;

import android.content.Context;
import android.os.Bundle;

import com.cynonex.api.request.OtherDvpRequest;
import com.cynonex.api.response.ServiceState;

public class ElevatorStatusPresenter extends BaseLoader {
    public ServiceState status;
    public boolean enabled;

    private static final String TAG = ElevatorStatusPresenter.class.getCanonicalName();


    public ElevatorStatusPresenter(Context context, Bundle args) {
        super(context, args);
    }

    @Override
    public void handleCommand(int id) {
        switch (getId()) {
            case 305:
                loadStatus();
                break;
            default:
                break;
        }
    }

    /**
     * Can also be called directly. The reply arrives only through the callback, so status and
     * enabled keep their earlier values until it fires.
     */
    public void loadStatus() {
        final OtherDvpRequest request = new OtherDvpRequest();
        request.addDataCallback(new ElevatorStatusCallback(this, request));
        attachTask(request);
    }
}
