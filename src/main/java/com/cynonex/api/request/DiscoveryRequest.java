/*
 * Builds a parameterless request for DISCOVERY_LIST, naming FuncPage as its reply type, the same
 * type LifeModulesRequest uses.
 */
package com.cynonex.api.request;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.response.FuncPage;

public class DiscoveryRequest extends ApiRequest<FuncPage> {

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.DISCOVERY_LIST;
    }

    @Override
    protected Class<FuncPage> getResponseClass() {
        return FuncPage.class;
    }
}
