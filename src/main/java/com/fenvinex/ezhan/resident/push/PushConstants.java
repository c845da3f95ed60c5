/*
 * Shared codes for the push flow. They cover the event type numbers carried in payloads and start
 * intents, the broadcast actions that announce an update, and the short JSON key names read from
 * push payloads.
 */
package com.fenvinex.ezhan.resident.push;

public interface PushConstants {
	
    /**
     * Values of the evtt field. VoIP is 0x0B, which is 11.
     */
    public static final int EVENT_TYPE_BULLETIN = 0x01;
    public static final int EVENT_TYPE_ALARM = 0x02;
    public static final int EVENT_TYPE_ARRIVED = 0x03;
    public static final int EVENT_TYPE_CALL = 0x04;
    public static final int EVENT_TYPE_MESSAGE = 0x05;
    public static final int EVENT_TYPE_VOIP = 0x0B;


    /**
     * Actions of the broadcasts sent by PushProcessService's handler, which carry the item id
     * under the cursorid extra.
     */
    public static final String ACTION_UPDATE_BULLETIN    = "fenvinex.PUSH.ACTION_UPDATE_BULLETIN";
    public static final String ACTION_UPDATE_ARRIVED     = "fenvinex.PUSH.ACTION_UPDATE_ARRIVED";
    public static final String ACTION_UPDATE_ALARM       = "fenvinex.PUSH.ACTION_UPDATE_ALARM";
    public static final String ACTION_UPDATE_CALL        = "fenvinex.PUSH.ACTION_UPDATE_CALL";
    public static final String ACTION_UPDATE_MESSAGE     = "fenvinex.PUSH.ACTION_UPDATE_MESSAGE";

    public static final String APP_KEY_NAME = "ak";

    public static final String JSON_KEY_EVENT_TYPE = "evtt";
    public static final String JSON_KEY_EVENT_ID = "eid";
    public static final String JSON_KEY_TITLE = "tle";
    public static final String JSON_KEY_URL = "url";
    public static final String JSON_KEY_TIME = "t";
}
