/*
 * Requests the list of repair types from REPAIR_TYPELIST and reads it as RepairTypeListResponse;
 * the empty constructor adds no parameters.
 */
package com.cynonex.api.repair;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.repair.RepairTypeListResponse;

public class RepairTypeListRequest extends ApiRequest<RepairTypeListResponse> {

    public RepairTypeListRequest() {
    }

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.REPAIR_TYPELIST;
    }

    @Override
    protected Class<RepairTypeListResponse> getResponseClass() {
        return RepairTypeListResponse.class;
    }
}
