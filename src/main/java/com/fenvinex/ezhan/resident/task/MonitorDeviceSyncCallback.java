package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.monitor.MonitorPage;
import com.cynonex.api.monitor.MonitorDevListRequest;
import com.fenvinex.ezhan.resident.account.ResultException;

/**
 * Delivers one page of monitor devices from a MonitorDevListRequest into the owning
 * MonitorDeviceSyncTask.
 */
class MonitorDeviceSyncCallback extends ApiRequest<MonitorPage>.DataCallback {

    final MonitorDeviceSyncTask owner;

    MonitorDeviceSyncCallback(MonitorDeviceSyncTask owner, MonitorDevListRequest fetchRequest) {
        fetchRequest.super();
        this.owner = owner;
    }

    @Override
    public void onData(MonitorPage data) {
        owner.syncCallback = data;
        owner.result = new ResultException(1);
        owner.success = false;
    }

}
