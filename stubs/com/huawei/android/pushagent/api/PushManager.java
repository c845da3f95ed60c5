/*
 * Stand-in for the Huawei push agent. The real agent gets a token from Huawei's push servers,
 * which no run here may contact. This one gives the app install a token of its own (generated
 * once, kept in SharedPreferences), answers requestToken through the app's PushEventReceiver
 * subclass (onToken), and delivers pass-through messages handed to deliverMessage the way the
 * agent does: as a broadcast that reaches onPushMsg.
 */
package com.huawei.android.pushagent.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final String PREFS = "hwpush_standin";
    private static final String KEY_TOKEN = "token";

    public static void requestToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        Intent intent = new Intent(PushEventReceiver.ACTION_TOKEN);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushEventReceiver.EXTRA_TOKEN, token);
        context.sendBroadcast(intent);
    }

    /**
     * Delivers a pass-through message to the app, as the agent would. Returns false (nothing
     * delivered) while this install has no token.
     */
    public static boolean deliverMessage(Context context, byte[] message) {
        if (context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TOKEN, null) == null) {
            return false;
        }
        Intent intent = new Intent(PushEventReceiver.ACTION_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushEventReceiver.EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
        return true;
    }
}
