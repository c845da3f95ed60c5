/*
 * Success callback attached by LogoutRequest that wipes the locally held auth info and session
 * once the server answers.
 */
package com.cynonex.a.b.account;

import com.cynonex.api.ApiRequest;
import com.cynonex.api.SessionManager;
import com.cynonex.api.response.account.EmptyAccount;

class LogoutCallback extends ApiRequest<EmptyAccount>.DataCallback {

    final LogoutRequest owner;

    LogoutCallback(LogoutRequest owner) {
        // The qualified superclass call is required because DataCallback is an inner class of
        // ApiRequest; it binds this callback to the owning request.
        owner.super();
        this.owner = owner;
    }

    @Override
    public void onData(EmptyAccount data) {
        // 清除用户授权与会话信息
        SessionManager.getInstance().updateAuthInfo(0, "");
        SessionManager.getInstance().updateSession(null, null);
    }

}
