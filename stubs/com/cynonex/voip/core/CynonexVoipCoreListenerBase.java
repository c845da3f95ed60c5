/* Stand-in for the absent VoIP engine SDK (no engine library can be had for this build): written from the app's own callers. */
package com.cynonex.voip.core;

/** Listener with every callback empty; subclasses override what they need. */
public class CynonexVoipCoreListenerBase implements CynonexVoipCoreListener {
    public CynonexVoipCoreListenerBase() {
    }

    @Override
    public void globalState(CynonexVoipCore core, CynonexVoipCore.GlobalState state, String message) {
    }

    @Override
    public void registrationState(CynonexVoipCore core, CynonexVoipProxyConfig cfg, CynonexVoipCore.RegistrationState state, String message) {
    }

    @Override
    public void callState(CynonexVoipCore core, CynonexVoipCall call, CynonexVoipCall.State state, String message) {
    }

    @Override
    public void infoReceived(CynonexVoipCore core, CynonexVoipCall call, CynonexVoipInfoMessage info) {
    }

    @Override
    public void messageReceived(CynonexVoipCore core, CynonexVoipChatRoom room, CynonexVoipChatMessage message) {
    }

    @Override
    public void callVideoTimeout(CynonexVoipCore core, CynonexVoipCall call) {
    }
}
