/*
 * Receives Xiaomi push callbacks and logs the registration result. Each non-empty notification
 * payload goes to PushCoordinator as TYPE_XIAOMI. On a click, the payload's event type decides the
 * outcome: WelcomActivity opens on the matching record list, or a VoIP event is passed to
 * VoipCallManager.
 */
package com.fenvinex.ezhan.resident.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenvinex.ezhan.resident.WeijuApplication;
import com.fenvinex.ezhan.resident.ui.activity.WelcomActivity;
import com.fenvinex.ezhan.resident.ui.life.bulletin.BulletinListFragment;
import com.fenvinex.ezhan.resident.ui.security.alarm.AlarmRecordFragment;
import com.fenvinex.ezhan.resident.ui.security.arrived.ArrivedRecordFragment;
import com.fenvinex.ezhan.resident.ui.security.call.CallRecordFragment;
import com.fenvinex.ezhan.resident.utils.FileLogger;
import com.fenvinex.ezhan.resident.voip.VoipCallManager;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MiPushMessageReceiver extends PushMessageReceiver {

    private final String TAG = MiPushMessageReceiver.class.getSimpleName();

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        // The registration id is the first command argument, or null when there are none.
        String mRegId = null;
        List<String> arguments = message.getCommandArguments();
        if (arguments != null && arguments.size() > 0) {
            mRegId = arguments.get(0);
        }
        // Only the register command is logged. A result code of 0 means success, and any other
        // value means failure.
        if ("register".equals(message.getCommand())) {
            if (message.getResultCode() == 0L) {
                FileLogger.logError(TAG, "MiPush register success, regid = " + mRegId);
            } else {
                FileLogger.logError(TAG, "MiPush register fail");
            }
        }
    }

    /**
     * Other command results are ignored.
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        String jsonMsg = message.getContent();
        FileLogger.logInfo(TAG, "onNotificationMessageArrived:" + jsonMsg);
        // Empty or null content is logged and not forwarded.
        if (!TextUtils.isEmpty(jsonMsg)) {
            PushCoordinator.getInstance().onPushReceived(PushCoordinator.TYPE_XIAOMI, jsonMsg);
        } else {
            FileLogger.logInfoMessage(TAG, "message is null");
        }

    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        String jsonMsg = message.getContent();
        FileLogger.logInfo(TAG, "onNotificationMessageClicked:" + jsonMsg);
        try {
            // Opens the record list matching the event type; VoIP events go to the call manager instead
            JSONObject jsonObject = new JSONObject(jsonMsg);
            // A missing or non-integer evtt throws JSONException, which the catch below handles,
            // so nothing is opened.
            int eventType = jsonObject.getInt(PushConstants.JSON_KEY_EVENT_TYPE);
            // The value is discarded. Its only effect is that a time that is present but not a
            // number throws and ends the click handling.
            if (jsonObject.has(PushConstants.JSON_KEY_TIME)) {
                jsonObject.getLong(PushConstants.JSON_KEY_TIME);
            }

            String fragment = null;
            switch (eventType) {
                case PushConstants.EVENT_TYPE_BULLETIN:{
                    fragment = BulletinListFragment.TAG;
                    break;
                }
                case PushConstants.EVENT_TYPE_ALARM:{
                    fragment = AlarmRecordFragment.TAG;
                    break;
                }
                case PushConstants.EVENT_TYPE_ARRIVED:{
                    fragment = ArrivedRecordFragment.TAG;
                    break;
                }
                case PushConstants.EVENT_TYPE_CALL:{
                    fragment = CallRecordFragment.TAG;
                    break;
                }
                case PushConstants.EVENT_TYPE_VOIP:{
                    VoipCallManager.getInstance().handlePush(jsonObject);
                    return;
                }
                // Message events (0x05) and unknown types open nothing.
                default:
                    return;
            }

            // The notification flag and the fragment tag chosen above travel to WelcomActivity as
            // extras.
            Intent activityIntent = new Intent(context, WelcomActivity.class);
            activityIntent.putExtra("com.fenvinex.ezhan.resident.notification", true);

            activityIntent.putExtra("com.fenvinex.ezhan.resident.fragment", fragment);
            // NEW_TASK is required because the activity is started from the application context,
            // not from an activity.
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            WeijuApplication.getInstance().startActivity(activityIntent);
        } catch (JSONException e) {
            // Malformed JSON only prints a stack trace, and no screen opens.
            e.printStackTrace();
        }
    }

}
