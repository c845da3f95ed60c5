/*
 * Creates an invitation through INVITATION_CREATE and decodes the reply as InvitationDetail.
 */
package com.cynonex.a.b.a.invitation;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;
import com.cynonex.invitation.InvitationDetail;

public class InvitationCreate extends ApiRequest<InvitationDetail> {

    private static final String TAG = InvitationCreate.class.getCanonicalName();

    public InvitationCreate(boolean permanent) {
        // The boolean is sent as a number, not as "true" or "false": true becomes "1" and false
        // becomes "0".
        putParam(ParamKeys.permanent, String.valueOf(permanent ? 1 : 0));
    }

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.INVITATION_CREATE;
    }

    @Override
    protected Class<InvitationDetail> getResponseClass() {
        return InvitationDetail.class;
    }
}
