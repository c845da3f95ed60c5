/*
 * Fires every 30 seconds on the service handler and starts a DVP probe only when the app is in the
 * foreground and the account is verified.
 */
package com.fenvinex.ezhan.resident;

import com.fenvinex.ezhan.resident.utils.DeviceUtils;

/**
 * DVP心跳检测Runner
 */
class DvpHeartbeatTask implements Runnable {

    final ConnectStatusService service;

    DvpHeartbeatTask(ConnectStatusService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (!service.running) {
            return;
        }

        if (!DeviceUtils.isAppInBackground(service.appContext) && WeijuApplication.getInstance().isAccountActive()) {

            service.startDvpProbe();
        }

        // Reposts even when the probe was skipped, so checks resume once both conditions hold.
        service.handler.postDelayed(service.dvpHeartbeat, 30000L);
    }
}
