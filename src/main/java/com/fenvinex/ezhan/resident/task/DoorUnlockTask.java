/*
 * Sends a door-unlock request chosen by command code: 449 unlocks by a QR code string and 450 by a
 * SIP number, each read from the argument bundle. Each path attaches a request with a callback
 * that sets the task result to code 1 when data arrives. A failed check sets the result directly
 * and sends nothing.
 */
package com.fenvinex.ezhan.resident.task;

import android.content.Context;
import android.os.Bundle;

import com.cynonex.api.unlock.UnlockNetRequest;
import com.cynonex.api.unlock.UnlockQrcodeRequest;
import com.fenvinex.ezhan.resident.account.ResultException;

import java.util.Objects;

public class DoorUnlockTask extends BaseLoader {
    public DoorUnlockTask(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    public void handleCommand(int i) {
        // Any other command returns without touching result.
        switch (i) {
            case 449:
                unlockByQrCode();
                return;
            case 450:
                unlockBySipNumber();
                return;
            default:
                return;
        }
    }

    private void unlockByQrCode() {
        // No bundle gives code 516, and a bundle without the key gives 515 with a message. In both
        // cases no request is sent.
        if (this.args == null) {
            this.result = new ResultException(516);
        } else if (this.args.containsKey("extra.unlock.qrcode")) {
            String string = this.args.getString("extra.unlock.qrcode");
            UnlockQrcodeRequest unlockQrcodeRequest = new UnlockQrcodeRequest(string);
            // requireNonNull on the request that was just built only passes it through. The
            // callback constructor binds itself to this same request.
            unlockQrcodeRequest.addDataCallback(new QrUnlockCallback(this,Objects.requireNonNull(unlockQrcodeRequest)));
            attachTask(unlockQrcodeRequest);
        } else {
            this.result = new ResultException(515, "no qrcode string.");
        }
    }

    private void unlockBySipNumber() {
        if (this.args == null) {
            this.result = new ResultException(516);
        } else if (this.args.containsKey("extra.unlock.sipnum")) {
            String string = this.args.getString("extra.unlock.sipnum");
            UnlockNetRequest unlockNetRequest = new UnlockNetRequest(string);
            unlockNetRequest.addDataCallback(new SipUnlockCallback(this, Objects.requireNonNull(unlockNetRequest)));
            attachTask(unlockNetRequest);
        } else {
            this.result = new ResultException(515, "no sip number.");
        }
    }
}
