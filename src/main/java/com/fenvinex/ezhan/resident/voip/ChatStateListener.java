/*
 * The helper reference it keeps is never read here; the listener only fills the listener argument
 * of sendMessage.
 */
package com.fenvinex.ezhan.resident.voip;

import com.cynonex.voip.core.CynonexVoipChatMessage;

/**
 * 消息发送状态监听，不做处理
 */
class ChatStateListener implements CynonexVoipChatMessage.StateListener {
    final CallHelper helper;

    ChatStateListener(final CallHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onCynonexVoipChatMessageStateChanged(CynonexVoipChatMessage message, CynonexVoipChatMessage.State state) {
    }
}
