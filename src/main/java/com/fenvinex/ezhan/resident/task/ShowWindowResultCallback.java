/*
 * Hands a show-window list response to ShowWindowLoadTask, where fetchWindows checks it right
 * after the request.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.api.showwindow.ShowWindowListRequest;
import com.cynonex.api.showwindow.ShowWindowListResponse;
import com.fenvinex.ezhan.resident.account.ResultException;

class ShowWindowResultCallback extends ApiRequest<ShowWindowListResponse>.DataCallback {
    final ShowWindowLoadTask task;

    ShowWindowResultCallback(ShowWindowLoadTask showWindowLoadTask, ShowWindowListRequest showWindowListRequest) {
        // This qualified super call binds the callback to the given request as its enclosing
        // ApiRequest instance.
        showWindowListRequest.super();
        this.task = showWindowLoadTask;
    }

    @Override
    public void onData(ShowWindowListResponse data) {
        // Sets both result and response, because fetchWindows falls back to the cache if either is
        // missing or invalid.
        this.task.result = new ResultException(1);
        this.task.response = data;
        this.task.success = false;
    }
}
