/*
 * Fetches the YELLOWPAGE_LIST endpoint without parameters and reads the reply into
 * YellowPageListResponse, supplying only those two members.
 */
package com.cynonex.api.yellowpage;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.yellowpage.YellowPageListResponse;

public class YellowPageListRequest extends ApiRequest<YellowPageListResponse> {
    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.YELLOWPAGE_LIST;
    }

    @Override
    protected Class<YellowPageListResponse> getResponseClass() {
        return YellowPageListResponse.class;
    }
}
