package com.fenvinex.ezhan.resident.push;

import com.cynonex.api.ApiRequest;
import com.cynonex.a.b.a.bulletin.BulletinDetailRequest;
import com.cynonex.bulletin.BulletinDetail;

class BulletinDetailCallback extends ApiRequest<BulletinDetail>.DataCallback {

    final PushProcessService service;

    BulletinDetailCallback(PushProcessService service, BulletinDetailRequest request) {
        // Qualified super call, needed because DataCallback is an inner class of the request.
        request.super();
        this.service = service;
    }

    @Override
    public void onData(BulletinDetail bulletinDetail) {
        // onData is only called for a successful reply, so every detail is saved.
        // Saving runs on its own thread so the callback returns without waiting.
        PushProcessService.SaveThread<BulletinDetail> saveThread = service.new SaveThread<BulletinDetail>(bulletinDetail);
        saveThread.start();
    }
}
