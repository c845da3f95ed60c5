/*
 * Counts heartbeat failures and, after three, stores the server as unreachable and shows a
 * disconnect toast.
 */
package com.fenvinex.ezhan.resident;

import com.cynonex.api.ApiCodes;
import com.cynonex.api.ApiRequest;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

/**
 * 服务端Ping异常回调
 */
class ServerErrorCallback implements ApiRequest.ResultListener {

    final ConnectStatusService service;

    ServerErrorCallback(ConnectStatusService service) {
        this.service = service;
    }

    @Override
    public void onResult(ApiCodes.ErrorType errorType, Object response) {

        final ResultException exception = new ResultException(ResultException.fromResponse(response));
        final boolean status = (boolean) SettingsStore.getMainSetting(service.appContext, "key.server.connectable");

        // Failures are counted only while the setting is true, so once the server is marked
        // unreachable the count stays still until a success sets it back.
        if (status) {
            ConnectStatusService.serverErrorCount++;
        }

        // Example: three failures in a row move the counter to 1, 2 and 3, then the setting flips
        // to false, the counter returns to 0 and the toast is shown once.
        if (ConnectStatusService.serverErrorCount >= 3) {
            SettingsStore.putMainSetting(service.appContext, "key.server.connectable", false);

            ConnectStatusService.serverErrorCount = 0;

            ToastUtils.show(service.appContext, R.string.common_server_disconnect);
        }
    }

}
