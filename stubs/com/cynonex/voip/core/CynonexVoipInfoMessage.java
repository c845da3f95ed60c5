/* Stand-in for the absent VoIP engine SDK (no engine library can be had for this build): written from the app's own callers. */
package com.cynonex.voip.core;

/** A SIP INFO request sent within a call. */
public interface CynonexVoipInfoMessage {
    void setContent(CynonexVoipContent content);
    CynonexVoipContent getContent();
}
