/*
 * Fetches a page of repair records from REPAIR_LIST into a RepairListResponse.
 */
package com.cynonex.api.repair;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;
import com.cynonex.api.repair.RepairListResponse;

public class RepairListRequest extends ApiRequest<RepairListResponse> {

    public RepairListRequest(int cursor, long ts) {
        // Only positive values are put. cursor 0 and ts 0 give a request with no parameters, while
        // cursor 20 with ts 0 sends just cursor "20".
        if (cursor > 0)
            putParam(ParamKeys.cursor, String.valueOf(cursor));
        if (ts > 0)
            putParam(ParamKeys.startTime, String.valueOf(ts));
    }

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.REPAIR_LIST;
    }

    @Override
    protected Class<RepairListResponse> getResponseClass() {
        return RepairListResponse.class;
    }
}
