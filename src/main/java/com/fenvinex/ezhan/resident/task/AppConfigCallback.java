/*
 * Handles an is-registered reply by storing the reply's registered value in the task's loading
 * field, recording result code 1 and clearing the success flag.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.a.b.account.IsRegisteredRequest;
import com.cynonex.api.response.account.RegistrationStatus;
import com.fenvinex.ezhan.resident.account.ResultException;

class AppConfigCallback extends ApiRequest<RegistrationStatus>.DataCallback {

    final AccountTask task;
    AppConfigCallback(AccountTask task, IsRegisteredRequest request) {
        request.super();
        this.task = task;
    }

    @Override
    public void onData(RegistrationStatus response) {
        task.loading = response.getRegistered();
        task.result = new ResultException(1);
        task.success = false;
    }
}
