/*
 * Stand-in for the client of the private push gateway. The real client keeps a connection to the
 * gateway (host, port and protocol from the login's push block) under the app's registration id
 * and turns each packet it receives into a broadcast. This one keeps the registration in memory
 * and contacts nothing; a run or a test hands it a message through deliverMessage, which builds
 * the packet and sends the broadcast the app's DdpushReceiver reads:
 * action com.cynonex.push.android.intent.MESSAGE, bytes under "extra.message", laid out as a
 * 4-byte magic 0x12345678 and a 4-byte offset of the body (both little endian), the head JSON,
 * then the body JSON.
 */
package com.cynonex.push.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PushServiceClient {

    public static final String ACTION_MESSAGE = "com.cynonex.push.android.intent.MESSAGE";
    public static final String EXTRA_MESSAGE = "extra.message";

    private static final String TAG = "PushServiceClient";
    private static final int MAGIC = 0x12345678;

    private static boolean debug;
    private static String host;
    private static int port;
    private static int protocol;
    private static String regId;

    public static synchronized void init(boolean debugOn) {
        debug = debugOn;
    }

    public static synchronized void register(Context context, String host, int port, int protocol, String regId) {
        keep(host, port, protocol, regId);
        if (debug) {
            Log.d(TAG, "register " + host + ":" + port + " protocol " + protocol);
        }
    }

    public static synchronized void update(Context context, String host, int port, int protocol, String regId) {
        keep(host, port, protocol, regId);
        if (debug) {
            Log.d(TAG, "update " + host + ":" + port + " protocol " + protocol);
        }
    }

    private static void keep(String newHost, int newPort, int newProtocol, String newRegId) {
        host = newHost;
        port = newPort;
        protocol = newProtocol;
        regId = newRegId;
    }

    /**
     * Delivers one message (head and body JSON text) to the app as the gateway client would.
     * Returns false (nothing delivered) while no registration is kept.
     */
    public static boolean deliverMessage(Context context, String headJson, String bodyJson) {
        synchronized (PushServiceClient.class) {
            if (regId == null || regId.length() == 0) {
                return false;
            }
        }
        byte[] head = headJson == null ? new byte[0] : headJson.getBytes();
        byte[] body = bodyJson == null ? new byte[0] : bodyJson.getBytes();
        byte[] packet = new byte[8 + head.length + body.length];
        putIntLE(packet, 0, MAGIC);
        putIntLE(packet, 4, 8 + head.length);
        System.arraycopy(head, 0, packet, 8, head.length);
        System.arraycopy(body, 0, packet, 8 + head.length, body.length);

        Intent intent = new Intent(ACTION_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, packet);
        context.sendBroadcast(intent);
        if (debug) {
            Log.d(TAG, "delivered " + packet.length + " bytes");
        }
        return true;
    }

    private static void putIntLE(byte[] buf, int offset, int value) {
        buf[offset] = (byte) value;
        buf[offset + 1] = (byte) (value >>> 8);
        buf[offset + 2] = (byte) (value >>> 16);
        buf[offset + 3] = (byte) (value >>> 24);
    }
}
