/*
 * Requests APARTMENT_LIST with a HouseInfoResponse reply; there is no constructor, so this class
 * adds no parameters of its own to what ApiRequest sends.
 */
package com.cynonex.a.b.a.apartment;

import com.cynonex.api.json.response.account.HouseInfoResponse;
import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;

public class ApartmentList extends ApiRequest<HouseInfoResponse> {
    private static final String TAG = ApartmentList.class.getCanonicalName();

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.APARTMENT_LIST;
    }

    @Override
    protected Class<HouseInfoResponse> getResponseClass() {
        return HouseInfoResponse.class;
    }
}
