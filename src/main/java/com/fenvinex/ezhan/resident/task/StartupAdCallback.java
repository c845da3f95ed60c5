/*
 * Handles an advertisement reply by keeping it on the startup-ad task, where downloadStartupAd()
 * reads its URL, recording result code 1 and clearing the success flag.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.api.request.AdvertisementRequest;
import com.cynonex.api.response.StartAd;
import com.fenvinex.ezhan.resident.account.ResultException;

class StartupAdCallback extends ApiRequest<StartAd>.DataCallback {

    final StartupAdTask task;
    StartupAdCallback(StartupAdTask task, AdvertisementRequest request) {
        request.super();
        this.task = task;
    }

    @Override
    public void onData(StartAd response) {
        task.adResponse = response;
        task.result = new ResultException(1);
        task.success = false;
    }
}
