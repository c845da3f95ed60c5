/*
 * Requests ELEVATOR_LIST with no parameters added by this class and names ElevatorList as the
 * reply class.
 */
package com.cynonex.a.b.a.elevator;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.elevator.ElevatorList;

public class ElevatorListRequest extends ApiRequest<ElevatorList>
{
    private static final String TAG = ElevatorListRequest.class.getCanonicalName();

    @Override
    protected ApiEndpoint getMethodType()
    {
        return ApiEndpoint.ELEVATOR_LIST;
    }

    @Override
    protected Class<ElevatorList> getResponseClass()
    {
        return ElevatorList.class;
    }
}
