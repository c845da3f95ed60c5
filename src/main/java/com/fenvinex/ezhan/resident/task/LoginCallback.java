/*
 * Handles a login reply by keeping the whole reply on the login task, where login() reads it right
 * after the request returns, and recording result code 1.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.a.b.account.XLoginRequest;
import com.cynonex.api.response.account.AppConfig;
import com.fenvinex.ezhan.resident.account.ResultException;

class LoginCallback extends ApiRequest<AppConfig>.DataCallback {

    final LoginTask task;
    LoginCallback(LoginTask task, XLoginRequest request) {
        request.super();
        this.task = task;
    }

    @Override
    public void onData(AppConfig response) {
        task.loginResponse = response;
        task.result = new ResultException(1);
        task.success = false;
    }
}
