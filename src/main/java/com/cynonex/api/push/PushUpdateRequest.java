/*
 * Reports a push client id to PUSH_UPDATE along with a fixed channel type and the caller's
 * asOrNoGou value, and reads the reply as PushUpdateResponse.
 */
package com.cynonex.api.push;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;
import com.cynonex.api.push.PushUpdateResponse;

public class PushUpdateRequest extends ApiRequest<PushUpdateResponse> {

    private static final String TAG = PushUpdateRequest.class.getCanonicalName();

    // push channel type reported to the server
    private static final int pushType = 2;

    public PushUpdateRequest(String clientId, int asOrNoGou) {
        putParam(ParamKeys.cid, clientId);
        // pushType goes in as the string "2", while asOrNoGou on the next line is handed to
        // putParam as a plain int, not converted to text.
        putParam(ParamKeys.os, String.valueOf(pushType));
        putParam(ParamKeys.sys, asOrNoGou);
    }

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.PUSH_UPDATE;
    }

    @Override
    protected Class<PushUpdateResponse> getResponseClass() {
        return PushUpdateResponse.class;
    }
}
