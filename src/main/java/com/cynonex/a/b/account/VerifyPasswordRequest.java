/*
 * Asks ACCOUNT_VERIFYPWD to check a phone number and password pair, both added at construction,
 * and parses the answer as PasswordVerifyResult. Unlike the login and register requests, it makes
 * no SessionManager calls of its own.
 */
package com.cynonex.a.b.account;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;
import com.cynonex.api.response.account.PasswordVerifyResult;

public class VerifyPasswordRequest extends ApiRequest<PasswordVerifyResult> {
    public VerifyPasswordRequest(String phoneNum, String password){
        putParam(ParamKeys.accPhoneNum, phoneNum);
        putParam(ParamKeys.accPassword, password);
    }

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.ACCOUNT_VERIFYPWD;
    }

    @Override
    protected Class<PasswordVerifyResult> getResponseClass() {
        return PasswordVerifyResult.class;
    }

}
