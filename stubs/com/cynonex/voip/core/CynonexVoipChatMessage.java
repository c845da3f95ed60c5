/* Stand-in for the absent VoIP engine SDK (no engine library can be had for this build): written from the app's own callers. */
package com.cynonex.voip.core;

public interface CynonexVoipChatMessage {
    enum State { Idle, InProgress, Delivered, NotDelivered }

    interface StateListener {
        void onCynonexVoipChatMessageStateChanged(CynonexVoipChatMessage message, CynonexVoipChatMessage.State state);
    }

    String getText();
    State getState();
}
