/*
 * Requests ELEVATOR_PASSWORD with no parameters added by this class and names ElevatorPassword as
 * the class for the reply.
 */
package com.cynonex.a.b.a.elevator;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.elevator.ElevatorPassword;

public class ElevatorPasswordRequest extends ApiRequest<ElevatorPassword> {

    private static final String TAG = ElevatorPasswordRequest.class.getCanonicalName();

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.ELEVATOR_PASSWORD;
    }

    @Override
    protected Class<ElevatorPassword> getResponseClass() {
        return ElevatorPassword.class;
    }
}
