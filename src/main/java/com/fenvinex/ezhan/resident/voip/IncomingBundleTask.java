/*
 * Runnable posted when the waiter finds an incoming SIP call. It opens the incoming screen with
 * the picture URL and title already in pushInfo, without the push flag and without a call, so no
 * ringing starts.
 */
package com.fenvinex.ezhan.resident.voip;

import android.os.Bundle;

class IncomingBundleTask implements Runnable {
    final VoipCallManager.IncomingCallWaiter waiter;

    IncomingBundleTask(VoipCallManager.IncomingCallWaiter waiter) {
        this.waiter = waiter;
    }

    @Override
    public void run() {
        Bundle bundle = new Bundle();
        bundle.putString(VoipCallManager.EXTRA_INCOMING_PICURL, VoipCallManager.getInstance().pushInfo.url);
        bundle.putString(VoipCallManager.EXTRA_INCOMING_TITLE, VoipCallManager.getInstance().pushInfo.title);

        VoipCallManager.getInstance().showIncomingCall(bundle, null);
    }
}
