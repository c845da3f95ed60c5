/*
 * Stand-in for the Xiaomi push client. The real client registers with Xiaomi's push servers,
 * which no run here may contact. This one gives the app install a registration id of its own
 * (generated once, kept in SharedPreferences), answers registerPush with a "register" command
 * result, and delivers messages handed to deliverMessage the way the service does: as a broadcast
 * to the app's PushMessageReceiver subclass.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {

    private static final String PREFS = "mipush_standin";
    private static final String KEY_REG_ID = "reg_id";
    private static final String KEY_APP_ID = "app_id";

    public static void registerPush(Context context, String appId, String appKey) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        MiPushCommandMessage result;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            Logger.log("register failed: empty app id or app key");
            result = new MiPushCommandMessage(PushMessageReceiver.TYPE_REGISTER, null, 1L);
        } else {
            SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String regId = prefs.getString(KEY_REG_ID, null);
            if (regId == null || !appId.equals(prefs.getString(KEY_APP_ID, null))) {
                regId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_REG_ID, regId).putString(KEY_APP_ID, appId).commit();
            }
            Logger.log("registered, regid = " + regId);
            result = new MiPushCommandMessage(PushMessageReceiver.TYPE_REGISTER,
                    Collections.singletonList(regId), 0L);
        }
        send(app, PushMessageReceiver.TYPE_REGISTER, result);
    }

    /** The install's registration id, or null before registerPush succeeded. */
    public static String getRegId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REG_ID, null);
    }

    /**
     * Delivers a push message with this content to the app, as the service would: arrived, or
     * clicked when the user opened its notification. Returns false (nothing delivered) while this
     * install is not registered.
     */
    public static boolean deliverMessage(Context context, String content, boolean clicked) {
        if (getRegId(context) == null) {
            Logger.log("message dropped: not registered");
            return false;
        }
        send(context, clicked ? PushMessageReceiver.TYPE_CLICKED : PushMessageReceiver.TYPE_ARRIVED,
                new MiPushMessage(content));
        return true;
    }

    private static void send(Context context, String type, java.io.Serializable message) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_TYPE, type);
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
