/*
 * Receives push broadcasts, checks the binary packet framing and hands the body JSON to
 * PushCoordinator as source type 2.
 */
package com.fenvinex.ezhan.resident.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvinex.ezhan.resident.utils.FileLogger;

public class DdpushReceiver  extends BroadcastReceiver {
    private static final String LOG_TAG = DdpushReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if("com.cynonex.push.android.intent.MESSAGE".equals(intent.getAction())){
            byte[] data = intent.getByteArrayExtra("extra.message");
            handleData(context, data);
        }
    }

    // Packet: 4-byte magic 0x12345678 and a 4-byte offset (both little endian), then head JSON up to the offset and body JSON after it
    private void handleData(Context context, byte[] data) {
        if(null == data || data.length < 8){
            FileLogger.logWarn(LOG_TAG, "body data is too short");
            return;
        }

        // The bytes are compared lowest first, matching the little endian magic.
        if(data[0] != 0x78 || data[1] != 0x56 || data[2] != 0x34 || data[3] != 0x12){
            FileLogger.logWarn(LOG_TAG, "head is not 0x12345678");
            return;
        }

        // Example: bytes 4 to 7 of 20 00 00 00 give an offset of 32, so the head spans bytes 8 to
        // 31 and the body starts at byte 32.
        int dataOffset = ((data[7] & 0xFF) << 24) |
                             ((data[6] & 0xFF) << 16) |
                             ((data[5] & 0xFF) << 8) |
                               (data[4] & 0xFF);
        FileLogger.logInfo(LOG_TAG, "dataOffset=" + dataOffset);
        // An offset below 8 would overlap the header. A set top bit in byte 7 gives a negative
        // value, which this check also rejects. An offset equal to the length is allowed and
        // yields an empty body.
        if(dataOffset < 8 || dataOffset > data.length){
            FileLogger.logWarn(LOG_TAG, "dataOffset error");
            return;
        }

        // Decoded with the platform default charset. The head is only logged and is never
        // forwarded.
        String headJson = new String(data, 8, dataOffset - 8);
        FileLogger.logInfo(LOG_TAG, "headJson=" + headJson);

        String bodyJson = new String(data, dataOffset, data.length - dataOffset);
        FileLogger.logInfo(LOG_TAG, "bodyJson=" + bodyJson);

        PushCoordinator.getInstance().onPushReceived(2, bodyJson);
    }
}
