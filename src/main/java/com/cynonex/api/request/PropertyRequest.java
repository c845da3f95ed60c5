/*
 * Builds a parameterless request for OTHER_PROPERTY, whose path is other/kfsinfo, and names
 * PhoneInfo as the type of its reply.
 */
package com.cynonex.api.request;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.response.PhoneInfo;

public class PropertyRequest extends ApiRequest<PhoneInfo> {

	@Override
	protected ApiEndpoint getMethodType() {
		return ApiEndpoint.OTHER_PROPERTY;
	}

	@Override
	protected Class<PhoneInfo> getResponseClass() {
		return PhoneInfo.class;
	}

}
