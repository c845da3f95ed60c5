/*
 * Runnable posted by handlePush. It opens the incoming screen with the push picture URL and title,
 * marks the bundle as coming from a push, and passes no call, so no ringing starts.
 */
package com.fenvinex.ezhan.resident.voip;

import android.os.Bundle;

class PushBundleTask implements Runnable {
    final VoipCallManager manager;

    PushBundleTask(VoipCallManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Bundle bundle = new Bundle();
        bundle.putString(VoipCallManager.EXTRA_INCOMING_PICURL, manager.pushInfo.url);
        bundle.putString(VoipCallManager.EXTRA_INCOMING_TITLE, manager.pushInfo.title);
        bundle.putBoolean(VoipCallManager.EXTRA_INCOMING_PUSH, true);

        manager.showIncomingCall(bundle, null);
    }
}
