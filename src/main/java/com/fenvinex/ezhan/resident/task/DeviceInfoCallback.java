/*
 * Receives the share request's InviteInfo response for a DeviceTask. It stores the response in
 * deviceInfo and sets a code-1 result, which bindDevice checks with isValid() right after
 * attachTask returns, before it reads deviceInfo.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.a.b.a.apartment.ApartmentShare;
import com.cynonex.api.json.response.account.InviteInfo;
import com.fenvinex.ezhan.resident.account.ResultException;

class DeviceInfoCallback extends ApiRequest<InviteInfo>.DataCallback {
    final DeviceTask owner;

    DeviceInfoCallback(DeviceTask owner, ApartmentShare request) {
        request.super();
        this.owner = owner;
    }

    @Override
    public void onData(InviteInfo data) {
        owner.deviceInfo = data;
        owner.result = new ResultException(1);
        owner.success = false;
    }
}
