/*
 * Requests the account detail endpoint with no parameters and has the reply parsed as AccountInfo,
 * leaving sending and parsing to ApiRequest.
 */
package com.cynonex.a.b.account;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.response.account.AccountInfo;

public class AccountDetailRequest extends ApiRequest<AccountInfo> {
    private static final String TAG = AccountDetailRequest.class.getCanonicalName();

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.ACCOUNT_DETAIL;
    }

    @Override
    protected Class<AccountInfo> getResponseClass() {
        return AccountInfo.class;
    }
}
