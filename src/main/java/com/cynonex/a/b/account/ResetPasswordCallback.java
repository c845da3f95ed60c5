/*
 * After a reset reply, stores the request's account field as type 1 auth, but only when
 * SessionManager returns a signer and that signer reports sign type 1.
 */
package com.cynonex.a.b.account;

import com.cynonex.api.ApiRequest;
import com.cynonex.api.RequestSigner;
import com.cynonex.api.SessionManager;
import com.cynonex.api.response.account.AccountInfo;

class ResetPasswordCallback extends ApiRequest<AccountInfo>.DataCallback {

    final ResetPasswordRequest owner;

    ResetPasswordCallback(ResetPasswordRequest owner) {
        owner.super();
        this.owner = owner;
    }

    @Override
    public void onData(AccountInfo account) {
        // 当前签名方式为密码时，更新为新密码
        RequestSigner signer = SessionManager.getInstance().getStartupAd();
        // With no signer, or with any other sign type, auth info stays as
        // ResetPasswordRequest.execute left it.
        if (signer != null) {
            if (signer.getSignType() == 1) {
                SessionManager.getInstance().updateAuthInfo(1, owner.account);
            }
        }
    }

}
