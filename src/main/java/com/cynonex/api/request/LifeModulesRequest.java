/*
 * Builds a parameterless request for LIFE_LIST, pairing it with FuncPage, the same reply type
 * DiscoveryRequest uses.
 */
package com.cynonex.api.request;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.response.FuncPage;

public class LifeModulesRequest extends ApiRequest<FuncPage> {

  @Override
  protected ApiEndpoint getMethodType() {
    return ApiEndpoint.LIFE_LIST;
  }

  @Override
  protected Class<FuncPage> getResponseClass() {
    return FuncPage.class;
  }


}
