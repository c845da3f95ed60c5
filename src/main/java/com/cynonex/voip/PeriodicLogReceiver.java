/*
 * A broadcast receiver that reads the core through the manager's null-safe accessor. Each time it
 * fires it logs either a note that no core exists or the default proxy's state, the number of
 * calls and whether the network is reachable.
 */
package com.cynonex.voip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cynonex.voip.core.CynonexVoipCore;
import com.cynonex.voip.core.CynonexVoipProxyConfig;
import com.cynonex.voip.mediastream.Log;

/** Fired by the service's repeating alarm: writes the registration and call state to the VoIP log. */
public class PeriodicLogReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        CynonexVoipCore core = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
        if (core == null) {
            Log.i("periodic: no core");
            return;
        }
        CynonexVoipProxyConfig cfg = core.getDefaultProxyConfig();
        // With no default proxy config the registration is logged as "none".
        Log.i("periodic: registration=", cfg == null ? "none" : cfg.getState(),
                " calls=", core.getCallsNb(), " network=", core.isNetworkReachable());
    }
}
