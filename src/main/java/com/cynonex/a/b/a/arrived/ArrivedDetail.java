/*
 * Fetches one arrival record from ARRIVED_DETAIL by its numeric id and names ArrivalDetail as the
 * reply class.
 */
package com.cynonex.a.b.a.arrived;

import com.cynonex.api.json.response.arrival.ArrivalDetail;
import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;

public class ArrivedDetail extends ApiRequest<ArrivalDetail>
{
    public ArrivedDetail(int arrivedId)
    {
        // String.valueOf writes the id as decimal text, so an id of 42 is sent as "42".
        putParam(ParamKeys.arrivedId, String.valueOf(arrivedId));
    }

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.ARRIVED_DETAIL;
    }

    @Override
    protected Class<ArrivalDetail> getResponseClass() {
        return ArrivalDetail.class;
    }
}
