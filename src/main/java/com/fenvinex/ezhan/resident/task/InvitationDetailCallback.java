/*
 * Stores the invitation page returned by a list request on the WaveInvitationTask and sets its
 * result to code 1, so the task can tell that data arrived.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.a.b.a.invitation.InvitationList;
import com.cynonex.invitation.InvitationPage;
import com.fenvinex.ezhan.resident.account.ResultException;

class InvitationDetailCallback extends ApiRequest<InvitationPage>.DataCallback
{
    final WaveInvitationTask task;

    InvitationDetailCallback(WaveInvitationTask task, InvitationList request)
    {
        // Binds this inner callback to its enclosing request.
        request.super();
        this.task = task;
    }

    @Override
    public void onData(InvitationPage data)
    {
        task.invitationList = data;
        task.result = new ResultException(1);
        task.success = false;
    }
}
