/*
 * Requests the SHOWWINDOW_LIST endpoint with no parameters and reads the reply into
 * ShowWindowListResponse, supplying only the endpoint and response type.
 */
package com.cynonex.api.showwindow;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.showwindow.ShowWindowListResponse;

public class ShowWindowListRequest extends ApiRequest<ShowWindowListResponse> {

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.SHOWWINDOW_LIST;
    }

    @Override
    protected Class<ShowWindowListResponse> getResponseClass() {
        return ShowWindowListResponse.class;
    }
}
