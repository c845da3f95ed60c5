/*
 * Builds an APARTMENT_INVITE request from a device id and a phone number and names RegisterResult
 * as the reply class that ApiRequest gets from getResponseClass.
 */
package com.cynonex.a.b.a.apartment;

import com.cynonex.api.json.response.account.RegisterResult;
import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;

public class ApartmentInvite extends ApiRequest<RegisterResult> {
    public ApartmentInvite(String deviceId, String phoneNum) {
        putParam(ParamKeys.deviceId, deviceId);
        // Both strings are passed to putParam unchanged, and no check on the phone number's format
        // is made here.
        putParam(ParamKeys.accPhoneNum, phoneNum);
    }

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.APARTMENT_INVITE;
    }

    @Override
    protected Class getResponseClass() {
        return RegisterResult.class;
    }
}
