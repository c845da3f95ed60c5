/*
 * Receives the newest-version response for a VersionTask started by checkVersion. It stores the
 * response in the public versionList field and sets a code-1 result on the owner.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.api.appversion.AppVersionNewestRequest;
import com.cynonex.api.appversion.AppVersionNewestResponse;
import com.fenvinex.ezhan.resident.account.ResultException;

class VersionListCallback extends ApiRequest<AppVersionNewestResponse>.DataCallback {
    final VersionTask owner;

    VersionListCallback(VersionTask owner, AppVersionNewestRequest request) {
        request.super();
        this.owner = owner;
    }

    @Override
    public void onData(AppVersionNewestResponse data) {
        owner.versionList = data;
        owner.result = new ResultException(1);
    }
}
