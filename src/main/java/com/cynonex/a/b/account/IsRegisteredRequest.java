/*
 * Asks the ACCOUNT_ISREG endpoint whether an account is registered, sending a username and a phone
 * number and parsing the reply as RegistrationStatus.
 */
package com.cynonex.a.b.account;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;
import com.cynonex.api.response.account.RegistrationStatus;

public class IsRegisteredRequest extends ApiRequest<RegistrationStatus> {

    /**
     * Both values are added as parameters at construction, and the request carries nothing else.
     */
    public IsRegisteredRequest(String username, String phone){
        putParam(ParamKeys.accUsername, username);
        putParam(ParamKeys.accPhoneNum, phone);
    }
    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.ACCOUNT_ISREG;
    }

    @Override
    protected Class<RegistrationStatus> getResponseClass() {
        return RegistrationStatus.class;
    }
}
