/*
 * Asks ARRIVED_LIST, the same endpoint ArrivedList uses, for arrival records without a time range.
 * The cursor is fixed at -1 instead of a caller's direction.
 */
package com.cynonex.a.b.a.arrived;

import com.cynonex.api.json.response.arrival.ArrivalRecordResponse;
import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;

public class ArrivedListAll extends ApiRequest<ArrivalRecordResponse> {

    private static final String TAG = ArrivedListAll.class.getCanonicalName();

    public ArrivedListAll(){
        // The value is sent as the text "-1", and no startTime or endTime is added.
        putParam(ParamKeys.cursor, String.valueOf(-1));
    }

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.ARRIVED_LIST;
    }

    @Override
    protected Class<ArrivalRecordResponse> getResponseClass() {
        return ArrivalRecordResponse.class;
    }
}
