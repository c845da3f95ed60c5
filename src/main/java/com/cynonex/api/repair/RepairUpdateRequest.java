/*
 * Updates an existing repair record through REPAIR_UPDATE. The record is named by the id given to
 * the constructor, and setReason and setLevel optionally add a comment and a star rating.
 */
package com.cynonex.api.repair;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;
import com.cynonex.api.repair.RepairResponse;

public class RepairUpdateRequest extends ApiRequest<RepairResponse> {

    public RepairUpdateRequest(long id) {
        putParam(ParamKeys.repairId, String.valueOf(id));
    }

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.REPAIR_UPDATE;
    }

    @Override
    protected Class<RepairResponse> getResponseClass() {
        return RepairResponse.class;
    }

    public void setReason(String reason) {
        putParam(ParamKeys.repairComment, reason);
    }

    /**
     * level is sent as text, so 5 becomes "5"; no range check is made here.
     */
    public void setLevel(int level) {
        putParam(ParamKeys.repairStar, String.valueOf(level));
    }
}
