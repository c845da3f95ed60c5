/*
 * Sends a QR code string to UNLOCK_QRCODE as the qrCode parameter and reads the reply as
 * UnlockQrcodeResponse; the string is passed on unchecked.
 */
package com.cynonex.api.unlock;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;
import com.cynonex.api.unlock.UnlockQrcodeResponse;

public class UnlockQrcodeRequest extends ApiRequest<UnlockQrcodeResponse> {

    public UnlockQrcodeRequest(String qrCode) {
        putParam(ParamKeys.qrCode, qrCode);
    }

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.UNLOCK_QRCODE;
    }

    @Override
    protected Class<UnlockQrcodeResponse> getResponseClass() {
        return UnlockQrcodeResponse.class;
    }
}
