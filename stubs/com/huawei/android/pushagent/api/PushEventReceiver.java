/*
 * Stand-in for the Huawei push agent's receiver base class. The push agent stand-in (PushManager)
 * sends the token and pass-through messages as broadcasts with ACTION_TOKEN / ACTION_MESSAGE
 * (declare the app's subclass in the manifest for them); onReceive hands each to its callback.
 * Messages are handed over on a worker thread of their own, not the main thread.
 */
package com.huawei.android.pushagent.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.pushagent.PushReceiver;

public abstract class PushEventReceiver extends BroadcastReceiver {

    public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_MESSAGE = "com.huawei.android.push.intent.RECEIVE";

    static final String EXTRA_TOKEN = "device_token";
    static final String EXTRA_MESSAGE = "msg_data";

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (ACTION_TOKEN.equals(intent.getAction())) {
            onToken(context, intent.getStringExtra(EXTRA_TOKEN), new Bundle());
        } else if (ACTION_MESSAGE.equals(intent.getAction())) {
            final byte[] msg = intent.getByteArrayExtra(EXTRA_MESSAGE);
            if (msg == null) {
                return;
            }
            final Context app = context.getApplicationContext();
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    onPushMsg(app, msg, new Bundle());
                }
            }, "hwpush-message");
            worker.setDaemon(true);
            worker.start();
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    /**
     * Never called here; the Huawei agent calls it when its notification, or a button on it, is
     * tapped.
     */
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
    }
}
