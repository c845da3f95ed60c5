/*
 * Builds a parameterless request for OTHER_DVP, a GET endpoint flagged as requiring
 * authentication, and names ServiceState as the type its reply is read into.
 */
package com.cynonex.api.request;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.response.ServiceState;

public class OtherDvpRequest extends ApiRequest<ServiceState> {
  private static final String TAG = OtherDvpRequest.class.getCanonicalName();

  @Override
  protected ApiEndpoint getMethodType() {
    return ApiEndpoint.OTHER_DVP;
  }

  @Override
  protected Class<ServiceState> getResponseClass() {
    return ServiceState.class;
  }

}
