/*
 * Registered by loadUsagesPaged: the returned usage page goes into invitationInfo and result
 * becomes code 1, which lets that method merge the page into the local database before rereading
 * it.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.a.b.a.invitation.InvitationUsageRequest;
import com.cynonex.invitation.InvitationUsagePage;
import com.fenvinex.ezhan.resident.account.ResultException;

class InvitationUsageCallback extends ApiRequest<InvitationUsagePage>.DataCallback
{
    final InvitationUsageTask task;

    InvitationUsageCallback(InvitationUsageTask task, InvitationUsageRequest request)
    {
        request.super();
        this.task = task;
    }

    @Override
    public void onData(InvitationUsagePage data)
    {
        task.invitationInfo = data;
        task.result = new ResultException(1);
        task.success = false;
    }
}
