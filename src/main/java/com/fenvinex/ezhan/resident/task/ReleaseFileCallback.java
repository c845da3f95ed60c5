/*
 * Receives the release-file response for a VersionTask. It stores the response in releaseFile and
 * sets a code-1 result, so that fetchRelease, once attachTask returns and isValid() passes, can
 * pick the latest version entry.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.api.appversion.AppVersionRequest;
import com.cynonex.api.appversion.AppVersionResponse;
import com.fenvinex.ezhan.resident.account.ResultException;

class ReleaseFileCallback extends ApiRequest<AppVersionResponse>.DataCallback {
    final VersionTask owner;

    ReleaseFileCallback(VersionTask owner, AppVersionRequest request) {
        request.super();
        this.owner = owner;
    }

    @Override
    public void onData(AppVersionResponse data) {
        owner.releaseFile = data;
        owner.result = new ResultException(1);
        owner.success = false;
    }
}
