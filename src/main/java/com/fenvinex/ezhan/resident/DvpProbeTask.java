/*
 * Runs the DVP request on the worker thread that startDvpProbe creates; results arrive through the
 * client's callbacks.
 */
package com.fenvinex.ezhan.resident;

class DvpProbeTask implements Runnable {
    final ConnectStatusService service;

    DvpProbeTask(ConnectStatusService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.dvpClient.execute();
    }
}
