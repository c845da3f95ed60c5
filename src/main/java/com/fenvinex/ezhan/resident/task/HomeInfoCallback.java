/*
 * Handles a verification-code reply by copying the returned code into the task's extraMessage,
 * recording result code 1 and clearing the success flag.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.a.b.account.MCodeRequest;
import com.cynonex.api.response.account.VerificationCode;
import com.fenvinex.ezhan.resident.account.ResultException;

class HomeInfoCallback extends ApiRequest<VerificationCode>.DataCallback {

    final AccountTask task;
    HomeInfoCallback(AccountTask task, MCodeRequest request) {
        request.super();
        this.task = task;
    }

    @Override
    public void onData(VerificationCode verificationCode) {
        task.extraMessage = verificationCode.getCode();
        task.result = new ResultException(1);
        task.success = false;
    }
}
