/*
 * Builds a request for the APP_VERSION_NEWEST endpoint that carries the caller's version code as
 * its one parameter and names AppVersionNewestResponse as the type the reply is read into.
 */
package com.cynonex.api.appversion;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;
import com.cynonex.api.appversion.AppVersionNewestResponse;

public class AppVersionNewestRequest extends ApiRequest<AppVersionNewestResponse> {

	private static final String TAG = AppVersionNewestRequest.class.getCanonicalName();

	/**
	 * versionCode is passed through as given, with no check here, so a null or empty value reaches
	 * putParam unchanged.
	 */
	public AppVersionNewestRequest(String versionCode) {
		putParam(ParamKeys.versionCode, versionCode);
	}

	@Override
	protected ApiEndpoint getMethodType() {
		return ApiEndpoint.APP_VERSION_NEWEST;
	}

	@Override
	protected Class<AppVersionNewestResponse> getResponseClass() {
		return AppVersionNewestResponse.class;
	}
}
