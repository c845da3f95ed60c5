/*
 * Targets the APP_VERSION endpoint with a URI built from a path the caller supplies, rather than
 * from query parameters, and reads the reply as AppVersionResponse.
 */
package com.cynonex.api.appversion;

import android.net.Uri;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.appversion.AppVersionResponse;

public class AppVersionRequest extends ApiRequest<AppVersionResponse> {

  private String path;

  public AppVersionRequest(String path) {
    this.path = path;
  }

  // builds the request from the given path only
  @Override
  protected Uri.Builder buildUri() {
    Uri.Builder builder = new Uri.Builder();
    // encodedPath treats the string as already percent-encoded, so the caller must escape any
    // reserved characters. No scheme or authority is set on this builder.
    builder.encodedPath(path);
    return builder;
  }

  @Override
  protected ApiEndpoint getMethodType() {
    return ApiEndpoint.APP_VERSION;
  }

  @Override
  protected Class<AppVersionResponse> getResponseClass() {
    return AppVersionResponse.class;
  }
}
