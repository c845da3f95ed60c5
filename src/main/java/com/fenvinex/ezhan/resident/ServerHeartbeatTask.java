/*
 * Fires every 30 seconds on the service handler and starts a server probe only when the app is in
 * the foreground and the account is verified.
 */
package com.fenvinex.ezhan.resident;

import com.fenvinex.ezhan.resident.utils.DeviceUtils;

class ServerHeartbeatTask implements Runnable {
    final ConnectStatusService service;

    ServerHeartbeatTask(ConnectStatusService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (!service.running) {
            return;
        }

        if (!DeviceUtils.isAppInBackground(service.appContext) && WeijuApplication.getInstance().isAccountActive()) {

            service.startServerProbe();
        }

        // Reposts whether or not a probe ran, until running becomes false.
        service.handler.postDelayed(service.serverHeartbeat, 30000L);
    }
}
