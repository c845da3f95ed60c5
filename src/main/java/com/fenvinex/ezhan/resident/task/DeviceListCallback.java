/*
 * Receives the family-list response for a DeviceTask. It stores the response in deviceList and
 * sets a code-1 result, so that loadFamilies, once attachTask returns and isValid() passes, can
 * save deviceList.getDataList() to the local table.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.a.b.a.apartment.ApartmentFamilyList;
import com.cynonex.api.json.response.account.AccountInfoResponse;
import com.fenvinex.ezhan.resident.account.ResultException;

class DeviceListCallback extends ApiRequest<AccountInfoResponse>.DataCallback {
    final DeviceTask owner;

    DeviceListCallback(DeviceTask owner, ApartmentFamilyList request) {
        request.super();
        this.owner = owner;
    }

    @Override
    public void onData(AccountInfoResponse data) {
        owner.deviceList = data;
        owner.result = new ResultException(1);
        owner.success = false;
    }
}
