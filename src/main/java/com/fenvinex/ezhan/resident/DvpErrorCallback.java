/*
 * Counts DVP request failures and, after three, broadcasts the DVP as offline.
 */
package com.fenvinex.ezhan.resident;

import android.content.Intent;

import com.cynonex.api.ApiCodes;
import com.cynonex.api.ApiRequest;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.utils.FileLogger;

/**
 * Dvp连接异常回调
 */
class DvpErrorCallback implements ApiRequest.ResultListener {
    final ConnectStatusService service;

    DvpErrorCallback(ConnectStatusService service) {
        this.service = service;
    }

    @Override
    public void onResult(ApiCodes.ErrorType errorType, Object response) {

        final ResultException exception = new ResultException(ResultException.fromResponse(response));
        // A failure is counted only while the stored DVP status setting is true; when it is false
        // the counter is left as it is.
        final boolean status = (boolean) SettingsStore.getMainSetting(service.appContext, "key.dvp.status");

        if (status) {

            ConnectStatusService.dvpErrorCount++;

            FileLogger.logWarn(ConnectStatusService.TAG, "dvp response error!! retry!!");
        }

        // Example: three failures in a row move the counter to 1, 2 and 3, then it returns to 0
        // and extra.dvp.status=false is broadcast; a reply in between resets it through
        // DvpResponseCallback.
        if (ConnectStatusService.dvpErrorCount >= 3) {

            ConnectStatusService.dvpErrorCount = 0;

            FileLogger.logWarn(ConnectStatusService.TAG, "dvp response error!! send offline!!");

            Intent intent = new Intent(ConnectStatusService.ACTION_DVP_STATUS);
            intent.putExtra("extra.dvp.status", false);

            service.appContext.sendBroadcast(intent);
        }
    }
}
