package com.cynonex.voip;

import com.cynonex.voip.core.CynonexVoipCall;
import com.cynonex.voip.core.CynonexVoipCore;

/** Call-level actions on the current call. */
public class CallManager {
    /**
     * Created lazily on first getInstance(); the lock keeps two threads from each making one.
     */
    private static CallManager instance;

    public static synchronized CallManager getInstance() {
        if (instance == null) {
            instance = new CallManager();
        }
        return instance;
    }

    private CallManager() {
    }

    /** Re-sends the current call's parameters (e.g. after the camera changed). */
    public void updateCall() {
        // Null once the manager is destroyed or never created; the call is then a no-op.
        CynonexVoipCore core = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
        if (core == null) {
            return;
        }
        CynonexVoipCall call = core.getCurrentCall();
        if (call != null) {
            // Sends the call's own current parameters back unchanged.
            core.updateCall(call, call.getCurrentParamsCopy());
        }
    }
}
