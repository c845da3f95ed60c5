/*
 * Builds an APARTMENT_SHARE request that carries one device id under ParamKeys.deviceId and names
 * InviteInfo as the reply class returned to ApiRequest.
 */
package com.cynonex.a.b.a.apartment;

import com.cynonex.api.json.response.account.InviteInfo;
import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;

public class ApartmentShare extends ApiRequest<InviteInfo> {
    public ApartmentShare(String deviceId) {
        putParam(ParamKeys.deviceId, deviceId);
    }

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.APARTMENT_SHARE;
    }

    @Override
    protected Class<InviteInfo> getResponseClass() {
        return InviteInfo.class;
    }
}
