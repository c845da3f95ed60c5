/*
 * Handles a password-verify reply by keeping the whole reply on the task as its pagingInfo,
 * recording result code 1 and clearing the success flag.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.a.b.account.VerifyPasswordRequest;
import com.cynonex.api.response.account.PasswordVerifyResult;
import com.fenvinex.ezhan.resident.account.ResultException;

class ExtraInfoCallback extends ApiRequest<PasswordVerifyResult>.DataCallback {

    final AccountTask task;
    ExtraInfoCallback(AccountTask task, VerifyPasswordRequest request) {
        request.super();
        this.task = task;
    }

    @Override
    public void onData(PasswordVerifyResult response) {
        task.pagingInfo = response;
        task.result = new ResultException(1);
        task.success = false;
    }
}
