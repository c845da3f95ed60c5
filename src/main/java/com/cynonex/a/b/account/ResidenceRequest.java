/*
 * Fetches residence information from ACCOUNT_RESIDENCE with no parameters and parses the reply as
 * HouseInfoResponse.
 */
package com.cynonex.a.b.account;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.json.response.account.HouseInfoResponse;

public class ResidenceRequest extends ApiRequest<HouseInfoResponse> {
    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.ACCOUNT_RESIDENCE;
    }

    @Override
    protected Class<HouseInfoResponse> getResponseClass() {
        return HouseInfoResponse.class;
    }
}
