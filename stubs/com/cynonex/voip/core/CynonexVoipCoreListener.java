/* Stand-in for the absent VoIP engine SDK (no engine library can be had for this build): written from the app's own callers. */
package com.cynonex.voip.core;

/** Core callbacks; delivered on the main thread. */
public interface CynonexVoipCoreListener {
    void globalState(CynonexVoipCore core, CynonexVoipCore.GlobalState state, String message);
    void registrationState(CynonexVoipCore core, CynonexVoipProxyConfig cfg, CynonexVoipCore.RegistrationState state, String message);
    void callState(CynonexVoipCore core, CynonexVoipCall call, CynonexVoipCall.State state, String message);
    void infoReceived(CynonexVoipCore core, CynonexVoipCall call, CynonexVoipInfoMessage info);
    void messageReceived(CynonexVoipCore core, CynonexVoipChatRoom room, CynonexVoipChatMessage message);
    void callVideoTimeout(CynonexVoipCore core, CynonexVoipCall call);
}
