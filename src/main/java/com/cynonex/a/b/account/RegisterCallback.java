/*
 * Runs after a successful registration. When the request was built with a non-empty password, it
 * switches the stored auth info to type 1 with that password.
 */
package com.cynonex.a.b.account;

import android.text.TextUtils;

import com.cynonex.api.ApiRequest;
import com.cynonex.api.SessionManager;
import com.cynonex.api.response.account.AccountInfo;

class RegisterCallback extends ApiRequest<AccountInfo>.DataCallback {

    final RegisterRequest owner;

    RegisterCallback(RegisterRequest owner) {
        owner.super();
        this.owner = owner;
    }

    @Override
    public void onData(AccountInfo account) {
        // 注册成功后切换为密码认证
        if (!TextUtils.isEmpty(owner.password)) {
            SessionManager.getInstance().updateAuthInfo(1,
                    owner.password);
        }
    }
}
