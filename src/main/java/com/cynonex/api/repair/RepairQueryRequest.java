/*
 * Looks up repair records through REPAIR_QUERY, either by numeric id or by serial string depending
 * on the constructor used; in both cases the reply is a RepairListResponse.
 */
package com.cynonex.api.repair;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;
import com.cynonex.api.repair.RepairListResponse;

public class RepairQueryRequest extends ApiRequest<RepairListResponse> {

    private long repairId = 0;
    private String keyword = null;

    /**
     * Each constructor puts exactly one key, so a request carries either repairId or repairSerial,
     * never both.
     */
    public RepairQueryRequest(long id) {
        putParam(ParamKeys.repairId, String.valueOf(id));
    }

    public RepairQueryRequest(String serial) {
        putParam(ParamKeys.repairSerial, serial);
    }

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.REPAIR_QUERY;
    }

    @Override
    protected Class<RepairListResponse> getResponseClass() {
        return RepairListResponse.class;
    }
}
