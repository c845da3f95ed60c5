/*
 * Calls refreshCallList on the MonitorCoreListener's activity with that activity's own Resources,
 * wrapped as a Runnable so it can be queued.
 */
package com.fenvinex.ezhan.resident.voip.ui;

class ResourcesRunnable implements Runnable {
    final MonitorCoreListener listener;

    ResourcesRunnable(MonitorCoreListener listener) {
        this.listener = listener;
    }

    public void run() {
        this.listener.activity.refreshCallList(this.listener.activity.getResources());
    }
}
