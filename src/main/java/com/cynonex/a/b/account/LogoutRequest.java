/*
 * Logout call for ACCOUNT_LOGOUT whose execute attaches a LogoutCallback, so auth info and session
 * are cleared only after a reply arrives.
 */
package com.cynonex.a.b.account;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.response.account.EmptyAccount;

public class LogoutRequest extends ApiRequest<EmptyAccount> {
    private static final String TAG = LogoutRequest.class.getCanonicalName();

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.ACCOUNT_LOGOUT;
    }

    @Override
    protected Class<EmptyAccount> getResponseClass() {
        return EmptyAccount.class;
    }

    @Override
    public void execute() {
        // The callback is added before super.execute() so that it is registered when the request
        // is sent; each execute call creates a new callback.
        addDataCallback(new LogoutCallback(this));
        super.execute();
    }


}
