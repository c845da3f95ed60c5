/*
 * Puts the invitation detail from an InvitationCreate request into WaveResourceTask.keyInfo, where
 * loadAkeyWave reads its audio URL and MD5.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.a.b.a.invitation.InvitationCreate;
import com.cynonex.invitation.InvitationDetail;
import com.fenvinex.ezhan.resident.account.ResultException;

class KeyInfoCallback extends ApiRequest<InvitationDetail>.DataCallback {
    final WaveResourceTask task;

    KeyInfoCallback(WaveResourceTask waveResourceTask, InvitationCreate invitationCreate) {
        // This qualified super call binds the callback to the given request as its enclosing
        // ApiRequest instance.
        invitationCreate.super();
        this.task = waveResourceTask;
    }

    @Override
    public void onData(InvitationDetail data) {
        // keyInfo is filled before result becomes code 1.
        this.task.keyInfo = data;
        this.task.result = new ResultException(1);
        this.task.success = false;
    }
}
