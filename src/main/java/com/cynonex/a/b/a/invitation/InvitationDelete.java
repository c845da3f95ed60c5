/*
 * Deletes one invitation through INVITATION_DELETE. The numeric id is sent as decimal text under
 * ParamKeys.invitationId, and InvitationBase is the reply class.
 */
package com.cynonex.a.b.a.invitation;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;
import com.cynonex.invitation.InvitationBase;

public class InvitationDelete extends ApiRequest<InvitationBase> {

    public InvitationDelete(int invitationId){
        putParam(ParamKeys.invitationId, String.valueOf(invitationId));
    }

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.INVITATION_DELETE;
    }

    @Override
    protected Class<InvitationBase> getResponseClass() {
        return InvitationBase.class;
    }
}
