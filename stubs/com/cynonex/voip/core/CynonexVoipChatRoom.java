/* Stand-in for the absent VoIP engine SDK (no engine library can be had for this build): written from the app's own callers. */
package com.cynonex.voip.core;

public interface CynonexVoipChatRoom {
    CynonexVoipChatMessage createCynonexVoipChatMessage(String text);
    void sendMessage(CynonexVoipChatMessage message, CynonexVoipChatMessage.StateListener listener);
}
