/*
 * Requests the startup advertisement for a given screen size, using the ADVERTISEMENT_STARTUP
 * endpoint and the StartAd reply type.
 */
package com.cynonex.api.request;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;
import com.cynonex.api.response.StartAd;

public class AdvertisementRequest extends ApiRequest<StartAd> {
  public AdvertisementRequest(int width, int height) {
    // Both sizes are sent as decimal strings under the shared ParamKeys names.
    putParam(ParamKeys.width, String.valueOf(width));
    putParam(ParamKeys.height, String.valueOf(height));
  }

  @Override
  protected ApiEndpoint getMethodType() {
    return ApiEndpoint.ADVERTISEMENT_STARTUP;
  }

  @Override
  protected Class<StartAd> getResponseClass() {
    return StartAd.class;
  }

}
