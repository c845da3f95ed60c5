/*
 * Requests a page of invitations from INVITATION_LIST. It uses the same cursor-and-start-time pair
 * as the bulletin and arrival lists, and the reply class is InvitationPage.
 */
package com.cynonex.a.b.a.invitation;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;
import com.cynonex.invitation.InvitationPage;

public class InvitationList extends ApiRequest<InvitationPage>{

    public InvitationList(int direction, long startTime) {
        putParam(ParamKeys.cursor, String.valueOf(direction));
        putParam(ParamKeys.startTime, String.valueOf(startTime));
    }

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.INVITATION_LIST;
    }

    @Override
    protected Class<InvitationPage> getResponseClass() {
        return InvitationPage.class;
    }
}
