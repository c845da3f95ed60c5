/*
 * Runs on the background thread started by PushCoordinator, building a PushUpdateRequest from the
 * two values it was given and executing it there.
 */
package com.fenvinex.ezhan.resident.push;

import com.cynonex.api.push.PushUpdateRequest;

class RegisterTask implements Runnable {
    final PushCoordinator owner;
    final String host;
    final int port;

    RegisterTask(PushCoordinator owner, String host, int port) {
        this.owner = owner;
        this.host = host;
        this.port = port;
    }

    @Override
    public void run() {
        PushUpdateRequest request = new PushUpdateRequest(host, port);
        request.execute();
    }
}
