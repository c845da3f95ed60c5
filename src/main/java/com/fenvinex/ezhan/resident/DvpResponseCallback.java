/*
 * Turns a DVP reply into a status broadcast and clears the failure streak.
 */
package com.fenvinex.ezhan.resident;

import android.content.Intent;

import com.cynonex.api.ApiRequest;
import com.cynonex.api.request.OtherDvpRequest;
import com.cynonex.api.response.ServiceState;
import com.fenvinex.ezhan.resident.utils.FileLogger;

/**
 * Dvp success callback
 */
class DvpResponseCallback extends ApiRequest<ServiceState>.DataCallback {
    final ConnectStatusService service;

    DvpResponseCallback(ConnectStatusService service, OtherDvpRequest client) {
        client.super();
        this.service = service;
    }

    @Override
    public void onData(ServiceState o) {

        // Only state 1 counts as online; any other value is broadcast as offline.
        boolean dvpOnline = o.getState() == 1;
        // Any reply resets the counter, online or not, because the request itself succeeded.
        ConnectStatusService.dvpErrorCount = 0;

        FileLogger.logInfoMessage(ConnectStatusService.TAG, "dvp response, online : " + dvpOnline);

        Intent intent = new Intent(ConnectStatusService.ACTION_DVP_STATUS);
        intent.putExtra("extra.dvp.status", dvpOnline);

        service.appContext.sendBroadcast(intent);
    }
}
