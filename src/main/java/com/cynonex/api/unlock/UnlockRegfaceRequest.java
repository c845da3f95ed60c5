/*
 * Calls UNLOCK_REGFACE with no parameters and reads the reply as UnlockRegfaceResponse, supplying
 * only the response type and endpoint.
 */
package com.cynonex.api.unlock;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.unlock.UnlockRegfaceResponse;

public class UnlockRegfaceRequest extends ApiRequest<UnlockRegfaceResponse> {
    @Override
    protected Class<UnlockRegfaceResponse> getResponseClass() {
        return UnlockRegfaceResponse.class;
    }

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.UNLOCK_REGFACE;
    }
}
