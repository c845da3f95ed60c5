package com.fenvinex.ezhan.resident.push;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;
import com.fenvinex.ezhan.resident.utils.FileLogger;

public class HwPushMessageReceiver extends PushEventReceiver {

    private final String logTag = HwPushMessageReceiver.class.getSimpleName();

    /*
     * @name onEvent
     * Handles a click on a notification or on one of its buttons.
     */
    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event) || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // An id of 0 means none was supplied, so no notification is cancelled.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            String clickUri = extras.getString("pushMsg");

            FileLogger.logInfoMessage(logTag, "onEvent 推送消息:" + clickUri);
        }
    }

    /*
     * @name onPushMsg
     * @param Passthrough message pushed to device
     */
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        // The message is decoded with the default charset.
        String content = new String(msg);
        FileLogger.logInfoMessage(logTag, "onPushMsg 推送消息:" + content);
        if (!TextUtils.isEmpty(content)) {
            // The looper is made once per thread, as a second prepare() throws. It is told to quit
            // first, so loop() runs what the push queued on this thread and then returns.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            PushCoordinator.getInstance().onPushReceived(3, content);
            Looper.myLooper().quitSafely();
            Looper.loop();
        } else {
            FileLogger.logInfoMessage(logTag, "message is null.");
        }

        // Returning false is the value handed back to the push SDK for every message.
        return false;
    }

    /*
     * @name onToken
     * Keeps the token delivered by the push service.
     */
    public static String token = null;
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // extras is dereferenced directly, so a null bundle throws.
        String belongId = extras.getString("belongId");
        String content = "获取token和belongId成功，token = " + token + ",belongId = " + belongId;
        HwPushMessageReceiver.token = token;
    }

}
