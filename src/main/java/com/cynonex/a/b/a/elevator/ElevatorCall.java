/*
 * Calls ELEVATOR_CALL with no parameters of its own and names ElevatorBase as the reply class that
 * ApiRequest receives.
 */
package com.cynonex.a.b.a.elevator;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.elevator.ElevatorBase;

public class ElevatorCall extends ApiRequest<ElevatorBase> {

    private static final String TAG = ElevatorCall.class.getCanonicalName();

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.ELEVATOR_CALL;
    }

    @Override
    protected Class<ElevatorBase> getResponseClass() {
        return ElevatorBase.class;
    }
}
