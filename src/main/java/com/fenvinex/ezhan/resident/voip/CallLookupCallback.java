/*
 * Init callback used by the incoming-call waiter. Once VoIP startup succeeds, it scans the core's
 * calls and hands the first one in IncomingReceived state to the waiter. If none is found, it adds
 * a one-shot listener to catch the next one. A failed start or missing core leaves the waiter's
 * field null, so the waiter runs until it times out.
 */
package com.fenvinex.ezhan.resident.voip;

import com.cynonex.voip.CynonexVoipManager;
import com.cynonex.voip.core.CynonexVoipCall;
import com.cynonex.voip.core.CynonexVoipCore;
import com.cynonex.voip.NetworkUtils;

import java.util.List;

class CallLookupCallback implements VoipCallManager.InitCallback {
    final VoipCallManager.IncomingCallWaiter waiter;

    CallLookupCallback(VoipCallManager.IncomingCallWaiter waiter) {
        this.waiter = waiter;
    }

    @Override
    public void onInitialized(boolean success) {
        if (success) {
            CynonexVoipCore core = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
            if (core != null) {
                List<CynonexVoipCall> calls = NetworkUtils.getCalls(core);
                for (CynonexVoipCall call : calls) {
                    if (CynonexVoipCall.State.IncomingReceived == call.getState()) {
                        // Setting this field ends the waiter's polling loop.
                        waiter.incomingCall = call;
                        return;
                    }
                }

                core.addListener(new IncomingCallListener(this, core));
            }
        }
    }
}
