/* Stand-in for the absent VoIP engine SDK (no engine library can be had for this build): written from the app's own callers. */
package com.cynonex.voip.core;

import android.content.Context;

import com.cynonex.voip.mediastream.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CynonexVoipCoreFactoryImpl extends CynonexVoipCoreFactory {
    private static final Pattern SIP_ADDRESS = Pattern.compile(
            "\\s*(?:\"([^\"]*)\"|([^<\"]*?))?\\s*<?(sips?):([^@<>:;\\s]+)@([^<>:;\\s]+)(?::(\\d+))?[^<>]*>?\\s*");

    private String logCollectionPath;
    private int logCollectionMaxSize;
    private boolean logCollectionEnabled;

    /** The real SDK loads its native libraries here; the stand-in has none. */
    public static void loadLibrarys() {
    }

    @Override
    public CynonexVoipCore createCynonexVoipCore(CynonexVoipCoreListener listener, Context context) {
        return new StandInCore(listener, context);
    }

    @Override
    public CynonexVoipAddress createCynonexVoipAddress(String address) {
        if (address == null) {
            return null;
        }
        Matcher m = SIP_ADDRESS.matcher(address);
        if (!m.matches()) {
            return null;
        }
        String display = m.group(1) != null ? m.group(1) : m.group(2);
        if (display != null && display.trim().length() == 0) {
            display = null;
        }
        int port = m.group(6) != null ? Integer.parseInt(m.group(6)) : 0;
        return new StandInCore.Address(m.group(3), m.group(4), m.group(5), port, display == null ? null : display.trim());
    }

    @Override
    public CynonexVoipAuthInfo createAuthInfo(String username, String password, String realm, String domain) {
        return new StandInCore.AuthInfo(username, password, realm, domain);
    }

    @Override
    public CynonexVoipContent createCynonexVoipContent(String type, String subtype, String data) {
        return new StandInCore.Content(type, subtype, data);
    }

    @Override
    public void setDebugMode(boolean enable, String tag) {
        Log.setDebugEnable(enable, tag);
    }

    @Override
    public void setLogCollectionPath(String path) {
        logCollectionPath = path;
    }

    @Override
    public void setLogCollectionMaxSize(int size) {
        logCollectionMaxSize = size;
    }

    @Override
    public void enableLogCollection(boolean enable) {
        logCollectionEnabled = enable;
    }
}
