/*
 * Requests a verification code for a phone number from ACCOUNT_MCODE. The number is the only
 * parameter, and the reply is parsed as VerificationCode.
 */
package com.cynonex.a.b.account;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;
import com.cynonex.api.response.account.VerificationCode;

public class MCodeRequest extends ApiRequest<VerificationCode> {
    public MCodeRequest(String phone){
        putParam(ParamKeys.accPhoneNum, phone);
    }
    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.ACCOUNT_MCODE;
    }

    @Override
    protected Class<VerificationCode> getResponseClass() {
        return VerificationCode.class;
    }

}
