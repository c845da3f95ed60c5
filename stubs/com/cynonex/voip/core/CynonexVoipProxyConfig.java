/* Stand-in for the absent VoIP engine SDK (no engine library can be had for this build): written from the app's own callers. */
package com.cynonex.voip.core;

/** One SIP account: identity, server and registration state. */
public interface CynonexVoipProxyConfig {
    CynonexVoipCore.RegistrationState getState();
    String getIdentity();
    String getRealm();
    void setRealm(String realm);
    String getDomain();
    void setExpires(int seconds);
}
