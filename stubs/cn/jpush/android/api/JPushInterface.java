/*
 * Stand-in for the JPush client. The real client registers with JPush's servers, which no run
 * here may contact. This one gives the app install a registration id of its own once init has
 * run (generated once, kept in SharedPreferences), and delivers messages handed to deliverMessage
 * the way the service does: as a custom-message broadcast (ACTION_MESSAGE_RECEIVED with the text
 * under EXTRA_MESSAGE) to the app's receivers.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private static final String TAG = "JPush";
    private static final String PREFS = "jpush_standin";
    private static final String KEY_REG_ID = "registration_id";

    private static volatile boolean debug = false;

    public static void setDebugMode(boolean on) {
        debug = on;
    }

    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String regId = prefs.getString(KEY_REG_ID, null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REG_ID, regId).commit();
        }
        if (debug) {
            Log.d(TAG, "registration id " + regId);
        }
    }

    /** The install's registration id, or "" before init. */
    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REG_ID, "");
    }

    /**
     * Delivers a custom message to the app, as the service would. Returns false (nothing
     * delivered) while this install has no registration id.
     */
    public static boolean deliverMessage(Context context, String message) {
        if (getRegistrationID(context).length() == 0) {
            return false;
        }
        Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
        if (debug) {
            Log.d(TAG, "message delivered: " + message);
        }
        return true;
    }
}
