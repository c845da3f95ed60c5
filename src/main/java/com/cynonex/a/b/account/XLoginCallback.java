/*
 * Success callback for XLoginRequest. It stores the returned account key and token as the session,
 * saves the community as extra info and marks the user as logged in.
 */
package com.cynonex.a.b.account;

import com.cynonex.api.ApiRequest;
import com.cynonex.api.SessionManager;
import com.cynonex.api.response.account.AppConfig;

class XLoginCallback extends ApiRequest<AppConfig>.DataCallback {

    final XLoginRequest owner;

    XLoginCallback(XLoginRequest owner) {
        owner.super();
        this.owner = owner;
    }

    /**
     * Expects the reply to carry account info. The logged-in flag is set last, after the session
     * and extra info are stored.
     */
    @Override
    public void onData(AppConfig data) {
        // 更新会话
        SessionManager.getInstance().updateSession(data.getAccountInfo().getAccKey(), data.getAccountInfo()
                .getAccToken());
        // 更新额外信息，此处为区域信息
        SessionManager.getInstance().setExtraInfo(data.getAccountInfo().getCommunity());
        // 更改登录状态
        SessionManager.getInstance().setLoggedIn(true);
    }
}
