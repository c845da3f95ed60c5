/*
 * Receives the invite response for a DeviceTask started by bindByPhone. It stores the response in
 * deviceState, which getDeviceStatus and getOnlineStatus read, and sets a code-1 result on the
 * owner.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.a.b.a.apartment.ApartmentInvite;
import com.cynonex.api.json.response.account.RegisterResult;
import com.fenvinex.ezhan.resident.account.ResultException;

class DeviceStatusCallback extends ApiRequest<RegisterResult>.DataCallback {
    final DeviceTask owner;

    DeviceStatusCallback(DeviceTask owner, ApartmentInvite request) {
        request.super();
        this.owner = owner;
    }

    @Override
    public void onData(RegisterResult data) {
        owner.deviceState = data;
        owner.result = new ResultException(1);
        owner.success = false;
    }
}
