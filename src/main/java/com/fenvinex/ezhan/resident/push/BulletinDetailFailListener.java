/*
 * Turns a failed bulletin detail request into a ResultException, from the response on a system
 * error and from the error type otherwise, and shows it as a toast on the service context only
 * when AppConfig.getEnabled() is true.
 */
package com.fenvinex.ezhan.resident.push;

import com.cynonex.api.ApiRequest;
import com.cynonex.api.ApiCodes.ErrorType;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

class BulletinDetailFailListener implements ApiRequest.ResultListener {
    final PushProcessService service;

    BulletinDetailFailListener(PushProcessService service) {
        this.service = service;
    }

    @Override
    public void onResult(ErrorType errorType, Object response) {
        ResultException e;
        if (errorType == ErrorType.SYSERROR_ERROR) {
            e = new ResultException(ResultException.fromResponse(response), response, "get bulletin detail data failed");
        } else {
            e = new ResultException(ResultException.fromNetworkError(errorType), "get bulletin detail data failed");
        }

        // The toast puts the display text first and the description after a newline; nothing
        // happens when the flag is off.
        if (AppConfig.getEnabled()) {
            String s = e.toDisplayText();
            s += "\n error : " + e.getDescription();
            ToastUtils.show(service.context, s);
        }
    } };
