/*
 * Registered by the InvitationUsageTask command that loads usages from a cursor: stores the
 * returned usage page in invitationInfo and sets result to code 1, which gates syncUsages in
 * loadUsages.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.a.b.a.invitation.InvitationUsageRequest;
import com.cynonex.invitation.InvitationUsagePage;
import com.fenvinex.ezhan.resident.account.ResultException;

class InvitationInfoCallback extends ApiRequest<InvitationUsagePage>.DataCallback
{
    final InvitationUsageTask task;

    InvitationInfoCallback(InvitationUsageTask task, InvitationUsageRequest request)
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
