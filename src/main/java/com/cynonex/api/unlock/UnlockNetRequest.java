/*
 * Asks UNLOCK_NET to act on the given sipNum, its only parameter, and reads the reply as
 * UnlockNetResponse.
 */
package com.cynonex.api.unlock;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;
import com.cynonex.api.unlock.UnlockNetResponse;

public class UnlockNetRequest extends ApiRequest<UnlockNetResponse> {
    public UnlockNetRequest(String sipNum) {
        putParam(ParamKeys.sipNum, sipNum);
    }

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.UNLOCK_NET;
    }

    @Override
    protected Class getResponseClass() {
        return UnlockNetResponse.class;
    }
}
