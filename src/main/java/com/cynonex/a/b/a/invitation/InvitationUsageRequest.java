/*
 * Builds the request for one page of an invitation's usage records, answered as an
 * InvitationUsagePage from the INVITATION_USAGE endpoint. Each of the three values is sent as a
 * string parameter, and the direction goes under the cursor key.
 */
package com.cynonex.a.b.a.invitation;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;
import com.cynonex.invitation.InvitationUsagePage;

public class InvitationUsageRequest extends ApiRequest<InvitationUsagePage> {

    public InvitationUsageRequest(int invitationId, int direction, long startTime) {
        putParam(ParamKeys.invitationId, String.valueOf(invitationId));
        putParam(ParamKeys.cursor, String.valueOf(direction));
        putParam(ParamKeys.startTime, String.valueOf(startTime));
    }

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.INVITATION_USAGE;
    }

    @Override
    protected Class<InvitationUsagePage> getResponseClass() {
        return InvitationUsagePage.class;
    }
}
