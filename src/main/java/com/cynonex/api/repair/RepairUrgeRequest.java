/*
 * Sends REPAIR_URGE for the repair whose id is given and reads RepairResponse back.
 */
package com.cynonex.api.repair;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;
import com.cynonex.api.repair.RepairResponse;

public class RepairUrgeRequest extends ApiRequest<RepairResponse> {

    private long repairId;

    public RepairUrgeRequest(long repairId) {
        // The id goes into the params as text, for example 42 becomes "42"; it is the only
        // parameter this request carries.
        putParam(ParamKeys.repairId, String.valueOf(repairId));
    }

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.REPAIR_URGE;
    }

    @Override
    protected Class<RepairResponse> getResponseClass() {
        return RepairResponse.class;
    }
}
