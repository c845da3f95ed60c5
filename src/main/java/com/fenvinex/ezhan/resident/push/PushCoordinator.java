/*
 * Coordinates vendor push for the app by choosing JPush, Huawei or Xiaomi push from system
 * properties, starting that client, and polling on the main thread until the vendor token exists.
 * It then registers or updates the token with the push server and starts a RegisterTask. Incoming
 * payloads go to onPushReceived, which parses the JSON, checks the active account and drops
 * duplicates before routing each event to the call manager, PushProcessService or a system
 * notification. The one shared instance holds the registration flags, server settings and
 * recent-event history.
 */
package com.fenvinex.ezhan.resident.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.jpush.android.api.JPushInterface;

import com.cynonex.api.response.account.PushConfig;
import com.cynonex.push.service.PushServiceClient;
import com.huawei.android.pushagent.api.PushManager;
import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.WeijuApplication;
import com.fenvinex.ezhan.resident.db.base.Account;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.ui.activity.WelcomActivity;
import com.fenvinex.ezhan.resident.ui.life.bulletin.BulletinListFragment;
import com.fenvinex.ezhan.resident.ui.security.arrived.ArrivedRecordFragment;
import com.fenvinex.ezhan.resident.ui.security.call.CallRecordFragment;
import com.fenvinex.ezhan.resident.utils.DeviceUtils;
import com.fenvinex.ezhan.resident.utils.FileLogger;
import com.fenvinex.ezhan.resident.voip.VoipCallManager;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushCoordinator {

	/**
	 * Also used as the log tag by XiaomiLoggerAdapter.
	 */
	final String TAG = PushCoordinator.class.getSimpleName();

	/**
	 * 服务器地址
	 */
	public static final String SERVER_HOST = "msg-gateway.example";
	
	/**
	 * 服务器端口
	 */
	public static final int SERVER_PORT = 19966;
	
	/**
	 * 使用的服务匹配协议
	 */
	public static final int DEFAULT_PROTOCOL = 2;

	/**
	 * JPush类型
	 */
	public static final int TYPE_JPUSH = 1;

	/**
	 * 报警服务类型
	 */
	public static final int SERVICE_TYPE_ALARM = 2;

	/**
	 * 华为推送类型
	 */
	public static final int TYPE_HUAWEI = 3;

	/**
	 * 小米推送类型
	 */
	public static final int TYPE_XIAOMI = 4;

	/*
	 * 未知推送类型(不支持的类型)
	 */
	public static final int TYPE_UNKNOWN = 0;

	/**
	 * 单条接入方式
	 */
	public static final int MODE_SINGLE = 1;

	/**
	 * 批量接入方式
	 */
	public static final int MODE_BULK = 2;

	/**
	 * 其它接入方式
	 */
	public static final int MODE_OTHER = 3;

	/**
	 * 小米推送ID
	 */
	public static final String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";

	/**
	 * 小米推送密钥
	 */
	public static final String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";

	/**
	 * Created lazily by getInstance and shared by every caller.
	 */
	private static PushCoordinator instance = null;

	private Context appContext;

	private boolean jpushInitialized = false;

	/**
	 * Set after the first PushServiceClient.register, so any later token goes through update
	 * instead.
	 */
	private boolean serverRegistered = false;
	private boolean miPushRegistered = false;

	private boolean huaweiTokenRequested = false;

	/**
	 * Filled by init from PushConfig or the defaults above, then read by RegisterRunnable when it
	 * registers the token.
	 */
	private String serverHost = null;
	private int serverPort;
	private int serverProtocol;

	/**
	 * Per event type, the keys of recently handled pushes, oldest first; created on the first call
	 * to isRepeatedPush and capped at 64 entries per type.
	 */
	private SparseArray<List<String>> recentEventIds;

	public static PushCoordinator getInstance() {
		if (instance == null) {
			instance = new PushCoordinator();
		}
		return instance;
	}

	/**
	 * Bound to the main looper, so RegisterRunnable and its retries run on the main thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Non-null while a token poll is pending; init posts a new poll only when this is null, and a
	 * successful run clears it so a later init can send the token again.
	 */
	private RegisterRunnable registerRetryTask = null;

	private int pushType = TYPE_JPUSH;

	public void init(Context context, PushConfig config) {
		appContext = context.getApplicationContext();

		String serverHost = SERVER_HOST;
		int serverPort = SERVER_PORT;
		int protocol = DEFAULT_PROTOCOL;
		// A non-null config replaces all three defaults at once, with the server's appid used as
		// the protocol value.
		if (config != null) {
			serverHost = config.getPushServer().getDomain();
			serverPort = config.getPushServer().getPort();
			protocol = config.getPushServer().getAppid();
		}

		this.serverHost = serverHost;
		this.serverPort = serverPort;
		this.serverProtocol = protocol;

		// JPush is started only on devices detected as neither Xiaomi nor Huawei, and the flag
		// keeps it to once per process.
		if (!jpushInitialized && detectPushType() != TYPE_HUAWEI && detectPushType() != TYPE_XIAOMI) {
			JPushInterface.setDebugMode(AppConfig.getEnabled());
			JPushInterface.init(appContext);
			jpushInitialized = true;
		}

		if (registerRetryTask == null) {
			registerRetryTask = new RegisterRunnable();
			mainHandler.post(registerRetryTask);
		}

		if (!miPushRegistered && detectPushType() == TYPE_XIAOMI) {
			MiPushClient.registerPush(appContext, XIAOMI_APP_ID,  XIAOMI_APP_KEY);
			Logger.setLogger(appContext, new XiaomiLoggerAdapter(this));
			miPushRegistered = true;
		}

		if (!huaweiTokenRequested && detectPushType() == TYPE_HUAWEI) {
			PushManager.requestToken(appContext);
			huaweiTokenRequested = true;
		}
	}

	/**
	 * Polls for the vendor token, with JPush leaving the mode at 0, Huawei using MODE_BULK and
	 * Xiaomi MODE_SINGLE; the token and mode are passed on only once the token is non-empty.
	 */
	private class RegisterRunnable implements Runnable {
		@Override
		public void run() {
			String regId = "";
			int type = 0;
			if (detectPushType() == TYPE_JPUSH) {
				// JPush token
				regId = JPushInterface.getRegistrationID(appContext);
			} else if (detectPushType() == TYPE_HUAWEI) {
				// Huawei push token
				type = MODE_BULK;
				// Read from the static field on HwPushMessageReceiver; until that field holds a
				// value the poll keeps retrying.
				regId = HwPushMessageReceiver.token;
			} else if (detectPushType() == TYPE_XIAOMI) {
				// Xiaomi push token
				regId = MiPushClient.getRegId(appContext);
				type = MODE_SINGLE;
			}
			if (TextUtils.isEmpty(regId)) {
				//如果token为空，延时重试
				if (registerRetryTask != null) {
					// Re-posts the same runnable every second with no retry limit until a token is
					// available.
					mainHandler.postDelayed(registerRetryTask, 1000);
				}
			} else {
				// The first token registers with the push server, and any later one from a fresh
				// poll started by init updates the existing registration.
				if (!serverRegistered) {
					PushServiceClient.init(AppConfig.getEnabled());
					PushServiceClient.register(appContext, serverHost, serverPort, serverProtocol, regId);
					serverRegistered = true;
				} else {
					PushServiceClient.update(appContext, serverHost, serverPort, serverProtocol, regId);
				}
				final PushCoordinator self = PushCoordinator.this;
				self.runInBackground(regId, type);
				// Clearing the field ends polling and lets the next init start a new poll.
				registerRetryTask = null;
			}
		}
	}
	/**
	 * 单条和批量接入方式
	 */
	private void runInBackground(String regId, int type) {
		// Runs RegisterTask on a new thread with the token and mode, keeping its request off the
		// main thread.
		new Thread(new RegisterTask(PushCoordinator.this, regId, type)).start();
	}

	@SuppressWarnings("deprecation")
	private void showNotification(Context context, int cursorId, String message) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// The value switched on is the event type passed by onPushReceived. Types 1, 3 and 4 also
		// name a fragment to open, type 5 sets only a title, and any other value keeps the generic
		// title with a null fragment.
		int titleId = R.string.push_new_notification;
		String fragment = null;
		switch (cursorId) {
		case 1: // 新公告
			titleId = R.string.push_new_bulletin;
			fragment = BulletinListFragment.TAG;
			break;
		case 4: // 未接来电
			titleId = R.string.push_new_missedcall;
			fragment = CallRecordFragment.TAG;
			break;
		case 5: // 新消息
			titleId = R.string.push_new_message;
			break;
		case 3: // 到家记录
			titleId = R.string.push_new_arrived;
			fragment = ArrivedRecordFragment.TAG;
			break;
		}
		String title = context.getResources().getString(R.string.app_name);

		Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext);
		// When the payload has no message, the app name is shown as the content text.
		builder.setLargeIcon(bm)
			   .setSmallIcon(R.drawable.ic_push_small)
			   .setContentTitle(context.getResources().getString(titleId))
			   .setContentText(message != null ? message : title)
			   .setTicker(title)
			   .setWhen(System.currentTimeMillis())
			   .setDefaults(Notification.DEFAULT_SOUND);
		Notification notification = builder.build();
		Intent intent = new Intent(context, WelcomActivity.class);
		intent.putExtra("com.fenvinex.ezhan.resident.notification", true);
		intent.putExtra("com.fenvinex.ezhan.resident.fragment", fragment);
		// The request code and notification id are both the value plus 200, so every bulletin (1)
		// uses id 201. A newer bulletin replaces the older notification, and FLAG_UPDATE_CURRENT
		// refreshes its intent extras.
		notification.contentIntent = PendingIntent.getActivity(context, cursorId + 200, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		notificationManager.notify(cursorId + 200, notification);
	}

	private boolean startPushService(Context context, int eventType, int cursorId) {
		// PushProcessService receives the event type and cursor id as extras, and this method
		// always returns true.
		Intent intent = new Intent(context, PushProcessService.class);
		intent.putExtra("com.fenvinex.ezhan.resident.push.eventtype", eventType);
		intent.putExtra("com.fenvinex.ezhan.resident.push.cursorid", cursorId);
		context.startService(intent);
		return true;
	}

	/**
	 * Each call starts a getprop process. A non-empty MIUI version name means Xiaomi, a non-empty
	 * EMUI version otherwise means Huawei, and anything else means JPush; any exception during the
	 * check also falls back to JPush.
	 */
	private int detectPushType() {
		int type = TYPE_JPUSH;
		BufferedReader reader = null;
		try {
			Process process = Runtime.getRuntime().exec ("getprop ro.miui.ui.version.name");
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
			if (!TextUtils.isEmpty(reader.readLine())) {
				type = TYPE_XIAOMI;
			} else {
				Process process1 = Runtime.getRuntime().exec ("getprop ro.build.version.emui");
				reader = new BufferedReader(new InputStreamReader(process1.getInputStream()), 1024);
				if (!TextUtils.isEmpty(reader.readLine())) {
					type = TYPE_HUAWEI;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return type;
	}

	/**
	 * 判断同一事件类型下该推送是否已经收到过，每种类型最多记录最近64条。
	 */
	private boolean isRepeatedPush(int eventType, String eventId) {
		// Empty ids are never recorded and never treated as repeats.
		if (TextUtils.isEmpty(eventId)) {
			return false;
		}

		if (recentEventIds == null) {
			recentEventIds = new SparseArray<List<String>>();
			List<String> list = new ArrayList<String>();
			list.add(eventId);
			recentEventIds.put(eventType, list);
			return false;
		}

		List<String> list = recentEventIds.get(eventType);
		if (list != null) {
			for (String rid : list) {
				if (eventId.equals(rid)) {
					return true;
				}
			}
		} else {
			list = new ArrayList<String>();
			list.add(eventId);
			recentEventIds.put(eventType, list);
			return false;
		}

		// Reached only for an id not yet in an existing list; at 64 entries the oldest is dropped
		// first, so a full list still holds 64 keys after the new one is appended.
		if (list.size() >= 64) {
			list.remove(0);
		}
		list.add(eventId);

		return false;
	}

	public void onPushReceived(int type, String data) {
		// 当且仅当手机类型和推送类型一致时通知, 否则丢弃推送消息
		if (type == TYPE_HUAWEI || type == TYPE_XIAOMI) {
			if (detectPushType() != type) {
				return;
			}
		}

		// A push can arrive before init has run, in which case the application instance is used as
		// the context.
		if (appContext == null) {
			appContext = WeijuApplication.getInstance();
		}

		try {
			JSONObject jsonobj = new JSONObject(data);

			// evtt, ak and eid are required; if any is missing, the JSONException skips everything
			// else and only the raw data is logged.
			int eventType = jsonobj.getInt("evtt");
			String clientKey = jsonobj.getString("ak");
			int cursorId = jsonobj.getInt("eid");

			// A missing timestamp stays -1, and that value also goes into the dedupe key.
			long t = -1;
			if (jsonobj.has("t")) {
				t = jsonobj.getLong("t");
			}

			String message = jsonobj.getString("tle").toString();
			if (jsonobj.has("url")) {
				jsonobj.getString("url").toString();
			}
			Account account = SettingsStore.getActiveAccount(appContext);
			if (account == null) {
				FileLogger.logError("push", "active account is null.");
				return;
			}
			String token = account.getPhone();

			// The push is handled only when the active account's phone starts with the ak value
			// from the payload.
			if (token.startsWith(clientKey) == false) {
				FileLogger.logError("push", "account token is not start with ak.");
				return;
			}

			// The dedupe key joins cursor id and timestamp: eid 7 with t 1234 gives "e7t1234", and
			// with no t it becomes "e7t-1". The check runs before any routing, so pushes later
			// silenced by do-not-disturb are still recorded.
			String key = new StringBuilder(32).append("e").append(cursorId).append("t").append(t).toString();
			if (isRepeatedPush(eventType, key)) {
				FileLogger.logWarn("push", "push is repeat, eventType = " + eventType + ", cursorID = " + cursorId);
				return;
			}

			FileLogger.logInfoMessage("push", "data : " + data);

			// 11: 视频呼叫
			if (eventType == 11) {
				// t is treated as seconds, and a call is handled only if it is less than 10
				// seconds old. Now 1000 with t 995 gives 5 and proceeds, while a missing t (-1)
				// gives 1001 and is dropped; either way no notification follows.
				int nowtime = (int) (System.currentTimeMillis() / 1000);
				FileLogger.logInfoMessage("push", "current time : " + nowtime + ", timestamp : " + t);
				if (nowtime - t < 10) {
					VoipCallManager.getInstance().handlePushWhenReady(jsonobj);
				}
				return;
			} else if (eventType == SERVICE_TYPE_ALARM) {
				FileLogger.logInfoMessage("push", "show alarm notification.");
				startPushService(appContext, eventType, cursorId);
				return;
			}

			// Do-not-disturb silences only the event types that reach this point.
			boolean dnd = (Boolean) SettingsStore.getMainSetting(appContext, "key.dnd.switch");
			if (dnd) {
				FileLogger.logInfoMessage("push", "DND switch on, shield push message.");
				return;
			}

			// In the background the user sees a notification; in the foreground the newest data is
			// fetched instead, with no notification.
			if (DeviceUtils.isAppInBackground(appContext)) {
				FileLogger.logInfoMessage("push", "show notification.");
				showNotification(appContext, eventType, message);
			} else {
				FileLogger.logInfoMessage("push", "get newest data.");
				startPushService(appContext, eventType, cursorId);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			FileLogger.logError("push", "push resolvePushData = " + data);
		}
	}
}
