/* Stand-in for the absent VoIP engine SDK (no engine library can be had for this build): written from the app's own callers. */
package com.cynonex.voip.core;

import android.content.Context;

public abstract class CynonexVoipCoreFactory {
    private static CynonexVoipCoreFactory instance;

    public static synchronized CynonexVoipCoreFactory instance() {
        if (instance == null) {
            instance = new CynonexVoipCoreFactoryImpl();
        }
        return instance;
    }

    public abstract CynonexVoipCore createCynonexVoipCore(CynonexVoipCoreListener listener, Context context);

    /** Parses "sip:user@host[:port]", optionally as "\"name\" <sip:...>"; null when it is no SIP address. */
    public abstract CynonexVoipAddress createCynonexVoipAddress(String address);

    public abstract CynonexVoipAuthInfo createAuthInfo(String username, String password, String realm, String domain);

    public abstract CynonexVoipContent createCynonexVoipContent(String type, String subtype, String data);

    public abstract void setDebugMode(boolean enable, String tag);

    public abstract void setLogCollectionPath(String path);

    public abstract void setLogCollectionMaxSize(int size);

    public abstract void enableLogCollection(boolean enable);
}
