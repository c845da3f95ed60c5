/*
 * Password reset call. The constructor sends a phone number and password, and setNewPassword
 * records a value that execute installs as type 2 auth. Execute then refreshes the signer and
 * sends the request with ResetPasswordCallback attached.
 */
package com.cynonex.a.b.account;

import android.text.TextUtils;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;
import com.cynonex.api.SessionManager;
import com.cynonex.api.response.account.AccountInfo;

public class ResetPasswordRequest extends ApiRequest<AccountInfo> {
    /**
     * Package-private so that ResetPasswordCallback can read it after the reply.
     */
    String account;
    private String newPassword = null;

    public ResetPasswordRequest(String account, String password){
        this.account = password;
        putParam(ParamKeys.accPhoneNum, account);
        putParam(ParamKeys.accPassword, password);
    }

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.ACCOUNT_RESET_PASSWORD;
    }

    @Override
    protected Class<AccountInfo> getResponseClass() {
        return AccountInfo.class;
    }

    @Override
    public void execute() {
        addDataCallback(new ResetPasswordCallback(this));
        // Auth info is replaced only when setNewPassword was given a non-empty value; otherwise
        // the current auth info is kept.
        if (!TextUtils.isEmpty(newPassword)) {
            SessionManager.getInstance().updateAuthInfo(2, newPassword);
        }
        // Runs on every execute, whether or not the auth info was just changed, and always before
        // super.execute().
        SessionManager.getInstance().refreshStartupAd();
        super.execute();
    }

    public void setCode(String code){
        putParam(ParamKeys.accOldPassword, code);
    }

    public void setNewPassword(String newPassword){
        this.newPassword = newPassword;
        putParam(ParamKeys.mcode, newPassword);
    }
}
