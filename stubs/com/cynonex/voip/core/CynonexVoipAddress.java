/* Stand-in for the absent VoIP engine SDK (no engine library can be had for this build): written from the app's own callers. */
package com.cynonex.voip.core;

public interface CynonexVoipAddress {
    String getUserName();
    String getDomain();
    String getDisplayName();
    /** "sip:user@domain" (with ":port" when one was given). */
    String asStringUriOnly();
    /** With the display name: "\"name\" <sip:user@domain>". */
    String asString();
}
