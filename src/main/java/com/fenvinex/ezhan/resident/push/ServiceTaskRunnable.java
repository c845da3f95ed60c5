/*
 * Wraps an ApiRequest so that its execute call happens on whichever thread runs this runnable.
 */
package com.fenvinex.ezhan.resident.push;

import com.cynonex.api.ApiRequest;

class ServiceTaskRunnable implements Runnable {
    final PushProcessService service;
    final ApiRequest task;

    ServiceTaskRunnable(PushProcessService service, ApiRequest task) {
        this.service = service;
        this.task = task;
    }

    @Override
    public void run() {
        task.execute();
    }
}
