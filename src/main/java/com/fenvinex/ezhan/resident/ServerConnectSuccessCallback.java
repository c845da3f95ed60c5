/*
 * Marks the server reachable after a successful heartbeat and clears the failure streak.
 */
package com.fenvinex.ezhan.resident;

import com.cynonex.api.ApiRequest;
import com.cynonex.api.request.HeartbeatRequest;
import com.cynonex.api.response.EmptyResponse;
import com.fenvinex.ezhan.resident.settings.SettingsStore;

/**
 * Connect success callback
 */
class ServerConnectSuccessCallback extends ApiRequest<EmptyResponse>.DataCallback {
    final ConnectStatusService service;

    ServerConnectSuccessCallback(ConnectStatusService service, HeartbeatRequest client) {
        client.super();
        this.service = service;
    }

    @Override
    public void onData(EmptyResponse o) {
        boolean conn = (boolean) SettingsStore.getMainSetting(service.appContext, "key.server.connectable");
        // The setting is written only when it changes, so repeated successes leave it untouched.
        if (!conn) {
            SettingsStore.putMainSetting(service.appContext, "key.server.connectable", true);
        }

        // Reset on every success, so only three failures in a row flip the setting to unreachable.
        ConnectStatusService.serverErrorCount = 0;
    }
}
