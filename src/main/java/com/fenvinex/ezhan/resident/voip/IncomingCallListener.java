/*
 * One-shot core listener. It removes itself on the first call state change of any kind, and hands
 * the call to the waiter only when that change is IncomingReceived; otherwise the waiter keeps
 * polling until it times out.
 */
package com.fenvinex.ezhan.resident.voip;

import com.cynonex.voip.core.CynonexVoipCall;
import com.cynonex.voip.core.CynonexVoipCore;
import com.cynonex.voip.core.CynonexVoipCoreListenerBase;

class IncomingCallListener extends CynonexVoipCoreListenerBase {
    final CallLookupCallback lookup;
    final CynonexVoipCore core;

    IncomingCallListener(final CallLookupCallback lookup, final CynonexVoipCore core) {
        this.lookup = lookup;
        this.core = core;
    }

    @Override
    public void callState(CynonexVoipCore core, final CynonexVoipCall call, CynonexVoipCall.State state, String message) {
        if (state == CynonexVoipCall.State.IncomingReceived) {
            lookup.waiter.incomingCall = call;
        }
        this.core.removeListener(this);
    }
}
