/*
 * Describes a call to APARTMENT_FAMILYLIST for one device: the constructor stores the id under
 * ParamKeys.deviceId, and the two overrides give ApiRequest the endpoint and the
 * AccountInfoResponse reply class.
 */
package com.cynonex.a.b.a.apartment;

import com.cynonex.api.json.response.account.AccountInfoResponse;
import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;

public class ApartmentFamilyList extends ApiRequest<AccountInfoResponse> {
    public ApartmentFamilyList(String deviceId) {
        putParam(ParamKeys.deviceId, deviceId);
    }

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.APARTMENT_FAMILYLIST;
    }

    @Override
    protected Class<AccountInfoResponse> getResponseClass() {
        return AccountInfoResponse.class;
    }
}
