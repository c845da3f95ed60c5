/*
 * Receives the apartment-list response for a DeviceTask. It stores the response in userList and
 * sets a code-1 result, so that syncUsers can rebuild the local user table from
 * userList.getDataList() when isValid() passes.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.a.b.a.apartment.ApartmentList;
import com.cynonex.api.json.response.account.HouseInfoResponse;
import com.fenvinex.ezhan.resident.account.ResultException;

class UserListCallback extends ApiRequest<HouseInfoResponse>.DataCallback {
    final DeviceTask owner;

    UserListCallback(DeviceTask owner, ApartmentList request) {
        request.super();
        this.owner = owner;
    }

    @Override
    public void onData(HouseInfoResponse data) {
        owner.userList = data;
        owner.result = new ResultException(1);
        owner.success = false;
    }
}
