/*
 * Passes the invitation detail returned by an InvitationCreate request to its WaveInvitationTask
 * by setting the task's wave, result and success fields.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.a.b.a.invitation.InvitationCreate;
import com.cynonex.invitation.InvitationDetail;
import com.fenvinex.ezhan.resident.account.ResultException;

class WaveDownloadCallback extends ApiRequest<InvitationDetail>.DataCallback {

	final WaveInvitationTask owner;
	
	WaveDownloadCallback(WaveInvitationTask task, InvitationCreate request) {
		// DataCallback is an inner class of ApiRequest, so the request supplies the enclosing
		// instance.
		request.super();
		owner = task;
	}
	
	@Override
	public void onData(InvitationDetail data) {
		owner.wave = data;
		owner.result = new ResultException(1);
		owner.success = false;
	}

}
