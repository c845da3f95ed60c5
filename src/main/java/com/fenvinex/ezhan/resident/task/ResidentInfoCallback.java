/*
 * Stores the CallRecordPage reply to a CallListRange request in syncResult on the CallRecordTask
 * given at construction, then resets that task's result and success.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.a.b.a.call.CallListRange;
import com.cynonex.call.CallRecordPage;
import com.fenvinex.ezhan.resident.account.ResultException;

class ResidentInfoCallback extends ApiRequest<CallRecordPage>.DataCallback {
    final CallRecordTask page;

    ResidentInfoCallback(CallRecordTask task, CallListRange request) {
        request.super();
        page = task;
    }

    @Override
    public void onData(CallRecordPage result) {
        page.syncResult = result;
        page.result = new ResultException(1);
        page.success = false;
    }
}
