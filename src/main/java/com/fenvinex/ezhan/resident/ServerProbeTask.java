/*
 * Runs the server heartbeat request on the worker thread that startServerProbe creates; outcomes
 * go to the client's callbacks.
 */
package com.fenvinex.ezhan.resident;

class ServerProbeTask implements Runnable {
    final ConnectStatusService service;

    ServerProbeTask(ConnectStatusService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.serverClient.execute();
    }
}
