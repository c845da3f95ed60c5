/*
 * Builds a heartbeat request that sends no parameters: getMethodType selects OTHER_HEARTBEAT, a
 * GET flagged as requiring authentication, and the reply type is EmptyResponse.
 */
package com.cynonex.api.request;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.response.EmptyResponse;

public class HeartbeatRequest extends ApiRequest<EmptyResponse> {
  private static final String TAG = HeartbeatRequest.class.getCanonicalName();

  @Override
  protected ApiEndpoint getMethodType() {
    return ApiEndpoint.OTHER_HEARTBEAT;
  }

  @Override
  protected Class<EmptyResponse> getResponseClass() {
    return EmptyResponse.class;
  }

}
