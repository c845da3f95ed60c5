/*
 * Builds a request to the APARTMENT_DELETE endpoint that carries a single device id and names
 * UserPlaceholder as the class ApiRequest receives from getResponseClass for the reply.
 */
package com.cynonex.a.b.a.apartment;

import com.cynonex.api.json.response.account.UserPlaceholder;
import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;

public class ApartmentDelete extends ApiRequest<UserPlaceholder> {
    public ApartmentDelete(String deviceId) {
        putParam(ParamKeys.deviceId, deviceId);
    }

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.APARTMENT_DELETE;
    }

    @Override
    protected Class<UserPlaceholder> getResponseClass() {
        return UserPlaceholder.class;
    }
}
