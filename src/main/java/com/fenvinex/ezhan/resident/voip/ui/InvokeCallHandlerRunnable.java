/*
 * Holds a call seen by IncomingCallActivity's CoreListener. When run, it passes that call to the
 * activity's bindIncomingCall.
 */
package com.fenvinex.ezhan.resident.voip.ui;

import com.cynonex.voip.core.CynonexVoipCall;

class InvokeCallHandlerRunnable implements Runnable
{
    InvokeCallHandlerRunnable(IncomingCallActivity.CoreListener holder, CynonexVoipCall call)
    {
        this.holder = holder;
        this.call = call;
    }
    
    final IncomingCallActivity.CoreListener holder;
    final CynonexVoipCall call;
    
    public void run()
    {
        holder.activity.bindIncomingCall(call);
    }
}
