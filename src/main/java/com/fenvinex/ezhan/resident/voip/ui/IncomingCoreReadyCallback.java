/*
 * Runs when VoIP initialization finishes. If the core still exists, it registers the activity's
 * CoreListener once and then looks for an active incoming call. The initialized flag is not
 * consulted, and nothing happens when the core is null.
 */
package com.fenvinex.ezhan.resident.voip.ui;

import com.cynonex.voip.CynonexVoipManager;
import com.cynonex.voip.core.CynonexVoipCore;
import com.fenvinex.ezhan.resident.voip.VoipCallManager;

class IncomingCoreReadyCallback implements VoipCallManager.InitCallback
{
    IncomingCoreReadyCallback(IncomingCallActivity activity)
    {
        this.activity = activity;
    }
    
    final IncomingCallActivity activity;
    
    public void onInitialized(boolean initialized)
    {
        CynonexVoipCore evCore = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
        if (evCore != null)
        {
            // The null check keeps the same listener from being added twice when initialization is
            // reported more than once.
            if (activity.coreListener == null)
            {
                activity.coreListener = activity.new CoreListener();
                evCore.addListener(activity.coreListener);
            }
            
            activity.findActiveIncomingCall();
        }
    }
}
