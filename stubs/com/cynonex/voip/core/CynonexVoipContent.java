/* Stand-in for the absent VoIP engine SDK (no engine library can be had for this build): written from the app's own callers. */
package com.cynonex.voip.core;

/** A message body with its MIME type, e.g. application/json. */
public interface CynonexVoipContent {
    String getType();
    String getSubtype();
    String getDataAsString();
}
