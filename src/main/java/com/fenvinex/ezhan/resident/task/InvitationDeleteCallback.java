/*
 * Receives the reply to an invitation delete request and sets the owning InvitationUsageTask's
 * result to code 1, which deleteInvitation checks before it cleans up local data.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.a.b.a.invitation.InvitationDelete;
import com.cynonex.invitation.InvitationBase;
import com.fenvinex.ezhan.resident.account.ResultException;

class InvitationDeleteCallback extends ApiRequest<InvitationBase>.DataCallback
{
    final InvitationUsageTask task;

    InvitationDeleteCallback(InvitationUsageTask task, InvitationDelete request)
    {
        // Binds this inner callback to its enclosing request.
        request.super();
        this.task = task;
    }

    @Override
    public void onData(InvitationBase data)
    {
        task.result = new ResultException(1);
        task.success = false;
    }
}
