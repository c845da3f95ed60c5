/*
 * Requests a page of arrival records from ARRIVED_LIST, with a cursor direction and a start time
 * in the parameters. An end time can be added, and the reply class is ArrivalRecordResponse.
 */
package com.cynonex.a.b.a.arrived;

import com.cynonex.api.json.response.arrival.ArrivalRecordResponse;
import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;

public class ArrivedList extends ApiRequest<ArrivalRecordResponse> {

    /**
     * This form sends no endTime parameter at all; for example, direction 1 and startTime 500
     * become cursor "1" and startTime "500".
     */
    public ArrivedList(int direction, long startTime) {
        putParam(ParamKeys.cursor, String.valueOf(direction));
        putParam(ParamKeys.startTime, String.valueOf(startTime));
    }

    /**
     * This form adds endTime to the same two parameters; all three numbers are sent as decimal
     * text.
     */
    public ArrivedList(int direction, long startTime, long endTime) {
        putParam(ParamKeys.cursor, String.valueOf(direction));
        putParam(ParamKeys.startTime, String.valueOf(startTime));
        putParam(ParamKeys.endTime, String.valueOf(endTime));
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
