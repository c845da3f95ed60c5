/*
 * Requests a page of utility bills from UTILITY_LIST. The direction goes under the cursor key and
 * the start time under startTime, both as decimal text, and the reply class is
 * UtilityBillResponse.
 */
package com.cynonex.a.b.a.utility;

import com.cynonex.api.json.response.bill.UtilityBillResponse;
import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;

public class UtilityList extends ApiRequest<UtilityBillResponse> {

    public UtilityList(int direction, long startTime) {
        putParam(ParamKeys.cursor, String.valueOf(direction));
        putParam(ParamKeys.startTime, String.valueOf(startTime));
    }

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.UTILITY_LIST;
    }

    @Override
    protected Class<UtilityBillResponse> getResponseClass() {
        return UtilityBillResponse.class;
    }
}
