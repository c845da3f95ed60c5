/*
 * Shows a full-screen incoming call prompt, even over the lock screen, with buttons to reject,
 * answer with audio or video, unlock a door, or save a snapshot. On creation it either attaches a
 * core listener to an already running VoIP service and looks for a ringing call, or starts the
 * service and hands it a ready callback. Once a call is bound, the answer and reject buttons
 * appear, and an auto-answer task and a 60 s hangup timeout are scheduled. A SnapshotTask posted
 * on the shared handler alternates between a pushed picture URL and a call-log snapshot URL served
 * by the storage server. The static instance lets other code reach the open screen; it is cleared
 * on each closing path.
 */
package com.fenvinex.ezhan.resident.voip.ui;

import android.app.LoaderManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynonex.api.response.account.StorageServer;
import com.cynonex.voip.CynonexVoipManager;
import com.cynonex.voip.NetworkUtils;
import com.cynonex.voip.core.CynonexVoipAddress;
import com.cynonex.voip.core.CynonexVoipCall;
import com.cynonex.voip.core.CynonexVoipCallParams;
import com.cynonex.voip.core.CynonexVoipChatMessage;
import com.cynonex.voip.core.CynonexVoipChatRoom;
import com.cynonex.voip.core.CynonexVoipCore;
import com.cynonex.voip.core.CynonexVoipCoreListenerBase;
import com.cynonex.voip.core.CynonexVoipInfoMessage;
import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.WeijuApplication;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.settings.ConfigStore;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.task.ImageDisplayHelper;
import com.fenvinex.ezhan.resident.ui.activity.ActivityManager;
import com.fenvinex.ezhan.resident.ui.activity.WeijuActivityBase;
import com.fenvinex.ezhan.resident.ui.activity.WelcomActivity;
import com.fenvinex.ezhan.resident.ui.security.call.CallRecordFragment;
import com.fenvinex.ezhan.resident.utils.FileLogger;
import com.fenvinex.ezhan.resident.utils.FileStorageUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;
import com.fenvinex.ezhan.resident.utils.calllog.CallLogger;
import com.fenvinex.ezhan.resident.voip.CallHelper;
import com.fenvinex.ezhan.resident.voip.VoipCallManager;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 接到呼叫后弹出式界面
 */
public class IncomingCallActivity extends WeijuActivityBase implements
		View.OnClickListener {

	private static final String TAG = IncomingCallActivity.class
			.getCanonicalName();
	/**
	 * These values are stored on the buttons with setTag in onCreate, and onClick reads them back
	 * to choose the action, so each one must stay distinct.
	 */
	private static final int REJECT_TAG = 1;
	private static final int ANSWER_AUDIO_TAG = 2;
	private static final int ANSWER_VIDEO_TAG = 3;
	private static final int UNLOCK_TAG = 4;
	private static final int SNAPSHOT_TAG = 5;
	/**
	 * Delay before HangupTimeoutTask rejects a bound call that has not been answered: 60 * 1000 =
	 * 60000 ms.
	 */
	private static final int TIMEOUT_MS = 60 * 1000;

	/**
	 * updateUiState reads this state: in every state before CONNECTED the answer and reject
	 * buttons are hidden and only the prompt text shows.
	 */
	enum UiState {
		NONE,
		/**
		 * voip核心是否已经初始化完毕(核心是否可用)
		 */
		INITING,
		/**
		 * 已经准备好，等待与服务端连接
		 */
		WAIT_CONNECTED,
		/**
		 * 已经和服务器连接上
		 */
		CONNECTED
	}

	/**
	 * Callers post a new SnapshotTask only while the state is NONE, so at most one picture task is
	 * started per screen.
	 */
	enum PictureState {
		/**
		 * no picture
		 */
		NONE,
		/**
		 * downloading the picture from remote server.
		 */
		DOWNLOADING,
		/**
		 * picture downloaded from remote server.
		 */
		DOWNLOADED
	}

	/**
	 * Set at the end of onCreate and cleared on the finishing paths and in onDestroy, so
	 * getInstance and hasInstance reflect whether a prompt is open.
	 */
	static IncomingCallActivity instance = null;

	public static IncomingCallActivity getInstance() {
		return instance;
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	// views
	TextView contactNameView;
	private TextView promptView;
	private ImageView pictureView;
	private View pictureTipView;
	private View unlockButton;
	private View snapshotButton;
	private View rejectButton;
	private View videoAnswerButton;
	private View audioAnswerButton;

	/**
	 * Null until bindIncomingCall runs; acceptCall, unlockDoor, onCallTerminated and
	 * CoreListener.callState all check it or compare against it.
	 */
	private CynonexVoipCall currentCall = null;
	PictureState pictureState = PictureState.NONE;
	private String snapshotUrl = null;// 抓拍的URL。
	private String pictureUrl = null;// 来电提醒的图片的URL。
	/**
	 * Created with the activity on the main looper, so the posted tasks may touch views.
	 */
	Handler handler = new Handler();
	private AutoAnswerTask autoAnswerTask = null;
	SnapshotTask snapshotTask = null;
	CoreListener coreListener = null;
	private HangupTimeoutTask hangupTimeoutTask = null;
	// 当前界面的状态，初始化或已经初始化，等待连接或已经连接。
	private UiState uiState = UiState.NONE;
	// 用户是否进行过点击
	private boolean userActed = false;
	// 该Activity是否由一条通知启动
	private boolean launchedFromPush = false;
	private String displayName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_call_incoming);
		findViewById(R.id.incoming_info).setVisibility(View.VISIBLE);
		contactNameView = (TextView) findViewById(R.id.contactNameOrNumber);
		pictureView = (ImageView) findViewById(R.id.incoming_picture);
		pictureTipView = findViewById(R.id.pictureOnlyTip);

		// These flags let the window wake the screen and show above the keyguard, so a call can be
		// seen on a locked device.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		super.onCreate(savedInstanceState);
		promptView = (TextView) findViewById(R.id.call_incoming_bottom_prompt);
		unlockButton = findViewById(R.id.incoming_unlock);
		snapshotButton = findViewById(R.id.incoming_snapshot);
		videoAnswerButton = findViewById(R.id.button_video_answer);
		audioAnswerButton = findViewById(R.id.button_audio_answer);
		rejectButton = findViewById(R.id.button_reject);
		unlockButton.setTag(UNLOCK_TAG);
		snapshotButton.setTag(SNAPSHOT_TAG);
		videoAnswerButton.setTag(ANSWER_VIDEO_TAG);
		audioAnswerButton.setTag(ANSWER_AUDIO_TAG);
		rejectButton.setTag(REJECT_TAG);
		unlockButton.setOnClickListener(this);
		snapshotButton.setOnClickListener(this);
		videoAnswerButton.setOnClickListener(this);
		audioAnswerButton.setOnClickListener(this);
		rejectButton.setOnClickListener(this);

		// The nested bundle is read only when the intent carries an "extra.incoming.bundle".
		// Without it, the picture, title and push values keep their defaults.
		if (getIntent() != null && getIntent().getBundleExtra("extra.incoming.bundle") != null) {
			Bundle extras = getIntent().getExtras().getBundle(
					"extra.incoming.bundle");
			pictureUrl = extras.getString("extra.incoming.picurl");
			title = extras.getString("extra.incoming.title");
			launchedFromPush = extras.getBoolean("extra.incoming.push");
			// A picture task is started only when a URL arrived and no task has been started yet.
			if (!TextUtils.isEmpty(pictureUrl)
					&& PictureState.NONE == pictureState) {
				// 有来电提醒推送过来的图片，则先显示它
				pictureState = PictureState.DOWNLOADING;
				snapshotTask = new SnapshotTask();
				handler.post(snapshotTask);
			}
		}

		// Published before resolveIncomingCall, which may clear it again when it finishes the
		// screen.
		instance = this;

		// Start with all answer buttons hidden and an empty prompt until a call is found.
		updateUiState(UiState.NONE, null);
		resolveIncomingCall();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Unlike onCreate, this path does not test the URL for emptiness; SnapshotTask.run resets
		// the state to NONE when both URLs are empty. launchedFromPush is not re-read here.
		if (null != intent && intent.hasExtra("extra.incoming.bundle")) {
			Bundle extras = intent.getBundleExtra("extra.incoming.bundle");
			pictureUrl = extras.getString("extra.incoming.picurl");
			title = extras.getString("extra.incoming.title");
			if (PictureState.NONE == pictureState) {
				// 有来电提醒推送过来的图片，则先显示它
				pictureState = PictureState.DOWNLOADING;
				snapshotTask = new SnapshotTask();
				handler.post(snapshotTask);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsTracker.getInstance().startCommonCallIncomingScreen(this);

		// With a live core: no current call is treated as a termination, a call still ringing
		// keeps the screen, and any other state closes it. Without a core nothing is done.
		CynonexVoipCore voipCore = CynonexVoipManager
				.getEVCoreIfManagerNotDestroyedOrNull();
		if (null != voipCore) {
			CynonexVoipCall call = voipCore.getCurrentCall();
			if (null == call) {
				onCallTerminated(null);
				return;
			}
			if (call.getState() == CynonexVoipCall.State.IncomingReceived) {
				return;
			}
			finish();
		}
	}

	@Override
	protected void onPause() {
		AnalyticsTracker.getInstance().endCommonCallIncomingScreen(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Every pending task is removed and the listener detached, so nothing posted earlier runs,
		// and the core no longer calls back, once the activity is gone.
		if (null != hangupTimeoutTask) {
			handler.removeCallbacks(hangupTimeoutTask);
			hangupTimeoutTask = null;
		}
		if (null != snapshotTask) {
			handler.removeCallbacks(snapshotTask);
			snapshotTask = null;
		}

		CynonexVoipCore voipCore = CynonexVoipManager
				.getEVCoreIfManagerNotDestroyedOrNull();
		if (null != voipCore && null != coreListener) {
			voipCore.removeListener(coreListener);
		}
		coreListener = null;

		if (null != autoAnswerTask) {
			handler.removeCallbacks(autoAnswerTask);
			autoAnswerTask = null;
		}

		if (null != ringTimeoutTask) {
			handler.removeCallbacks(ringTimeoutTask);
			ringTimeoutTask = null;
		}
		// 关闭界面时，更新整个call的情况。
		WeijuApplication.getInstance().sendUpdateCallBroadcast();
		super.onDestroy();
		// Cleared after super.onDestroy, as the last step of teardown.
		instance = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back or Home, while the manager exists, ends the bound call and closes the screen; the
		// key event is still passed to super afterwards.
		if (CynonexVoipManager.isInstanciated()
				&& (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)) {
			if (null != currentCall) {
				CynonexVoipCore voipCore = CynonexVoipManager
						.getEVCoreIfManagerNotDestroyedOrNull();
				if (null != voipCore) {
					voipCore.terminateCall(currentCall);
				}
			}
			releaseVoipListener();
			finish();
			instance = null;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Ends every call on the core, not only currentCall, whenever the call count is above zero,
	 * then closes the screen.
	 */
	private void rejectCall() {
		CynonexVoipCore voipCore = CynonexVoipManager
				.getEVCoreIfManagerNotDestroyedOrNull();
		if (null != voipCore) {
			if (voipCore.getCallsNb() > 0) {
				voipCore.terminateAllCalls();
			}
		}
		releaseVoipListener();
		finish();
		instance = null;
	}

	/**
	 * With no bound call it shows a connecting toast and stays open. Otherwise video is enabled
	 * only when the remote side offered it and withVideo is true; for example, a video offer
	 * answered with the audio button gives video off. If the core is missing or has no calls,
	 * nothing happens. On success the in-call screen opens, and the prompt finishes either way.
	 */
	private void acceptCall(boolean withVideo) {
		if (null == currentCall) {
			// there's no incoming call right now.
			ToastUtils.show(this, R.string.call_incoming_connecting_prompt);
		} else {
			// accept incoming call.
			CynonexVoipCore voipCore = CynonexVoipManager
					.getEVCoreIfManagerNotDestroyedOrNull();
			if (null != voipCore && voipCore.getCallsNb() > 0) {
				CynonexVoipCallParams params = voipCore
						.createDefaultCallParameters();
				// 是否开启视频
				if (null != currentCall
						&& null != currentCall.getRemoteParams()
						&& currentCall.getRemoteParams().getVideoEnabled()) {
					params.setVideoEnabled(withVideo);

				} else {
					params.setVideoEnabled(false);
				}
				// When the network is judged not to be high bandwidth, the call parameters switch
				// to low-bandwidth mode and the choice is logged.
				boolean lowBandwidth = !NetworkUtils.isHighBandwidthConnection(this);
				if (lowBandwidth) {
					params.enableLowBandwidth(true);
					FileLogger.logError(TAG,
							"Low bandwidth enabled in call params");
				}
				if (!CynonexVoipManager.getInstance().acceptCallWithParams(
						currentCall, params)) {
					// the call haven't been accepted.
					ToastUtils.show(this, "An error occurred while accepting call");
				} else {
					openInCallScreen();
				}
				finish();
				instance = null;
			}
		}
	}

	/**
	 * Passes the storage server domain joined with the path SnapshotTask last showed, so the
	 * in-call screen can show the same picture; without storage server info an empty string is
	 * sent.
	 */
	private void openInCallScreen() {
		StorageServer storageServerInfo = ConfigStore
				.getStorageServerInfo(this);
		String pictureUrl = "";
		if (storageServerInfo != null) {
			pictureUrl = storageServerInfo.getDomain() + currentPictureUrl;
		}
		Intent intent = new Intent(this,
				InCallActivity.class);
		intent.putExtra("com.fenvinex.ezhan.resident.url", pictureUrl);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Any button press marks the user as having acted, which makes call termination simply
		// finish instead of opening the call records.
		userActed = true;
		// Each view registered with this listener got an Integer tag in onCreate.
		int tag = (Integer) v.getTag();
		switch (tag) {
		case REJECT_TAG:
			rejectCall();
			break;
		case ANSWER_AUDIO_TAG:
			acceptCall(false);
			break;
		case ANSWER_VIDEO_TAG:
			acceptCall(true);
			break;
		case UNLOCK_TAG:
			unlockDoor();
			break;
		case SNAPSHOT_TAG:
			// A null path from CallHelper means the snapshot failed; on success the path is shown
			// and passed to FileStorageUtils.addPictureToSystemDatabase.
			String snapshotPathname = CallHelper.getInstance().takeSnapshot();
			if (null != snapshotPathname) {
				ToastUtils.show(
						this,
						getResources().getString(
								R.string.security_snapshot_saveto)
								+ snapshotPathname);
				FileStorageUtils.addPictureToSystemDatabase(this, snapshotPathname);
			} else {
				ToastUtils.show(this, R.string.security_snapshot_failed);
			}
			break;
		}
	}

	/**
	 * Acts only for remote user names starting with T, W or H. Destroying loader 450 before
	 * initLoader forces a new load with the new extras, because initLoader would otherwise reuse
	 * an existing loader and its result.
	 */
	private void unlockDoor() {
		if (null != currentCall
				&& null != currentCall.getRemoteAddress().getUserName()) {
			String userName = currentCall.getRemoteAddress().getUserName();
			if (null != currentCall.getRemoteAddress().getUserName()) {
				if (userName.startsWith("T") || userName.startsWith("W")
                        || userName.startsWith("H")) {
					// unlock monitor.
					Bundle extras = new Bundle();
					extras.putString("extra.unlock.sipnum", userName);
					getLoaderManager().destroyLoader(450);
					getLoaderManager().initLoader(450, extras,
							unlockLoaderCallbacks);
				}
			}
		}
	}

	private LoaderManager.LoaderCallbacks<ResultException> unlockLoaderCallbacks = new IncomingUnlockLoaderCallbacks(
			this);

	/**
	 * Acts when no call is bound or the ended call is the bound one; onResume calls it with null.
	 * A screen opened from a push and left untouched goes to the call records, otherwise it just
	 * closes.
	 */
	public void onCallTerminated(CynonexVoipCall call) {
		if (currentCall == null || currentCall.equals(call)) {
			instance = null;

			if (launchedFromPush && !userActed) {
				openCallRecords();
			} else {
				releaseVoipListener();
				finish();
			}
		}
	}

	/**
	 * A null call closes the screen. When the remote session id matches VoipCallManager's eid,
	 * that manager's URL replaces the picture URL. The display name falls back to the user part of
	 * the URI. T, W or H callers get a call-log snapshot request. Then the buttons show, and the
	 * auto-answer and hangup timers start.
	 */
	final void bindIncomingCall(CynonexVoipCall call) {
		if (null == call) {
			// find incoming call failed.
			FileLogger.logError(TAG, "Couldn't find incoming call");
			releaseVoipListener();
			finish();
			instance = null;
		} else {
			if (VoipCallManager.getInstance().getEid() == call
					.getRemoteSessionId()) {
				// update takephoto url.
				pictureUrl = VoipCallManager.getInstance().getUrl();

				if (!TextUtils.isEmpty(pictureUrl)
						&& PictureState.NONE == pictureState) {
					// 有来电提醒推送过来的图片，则先显示它
					pictureState = PictureState.DOWNLOADING;
					snapshotTask = new SnapshotTask();
					handler.post(snapshotTask);
				}
			}

			currentCall = call;
			CynonexVoipAddress address = currentCall.getRemoteAddress();

			displayName = address.getDisplayName();
			String uri = address.asStringUriOnly();
			if (TextUtils.isEmpty(displayName)) {
				displayName = NetworkUtils.getUserNameFromUri(uri);
			}
			contactNameView.setText(displayName);
			CallHelper.getInstance().setOtherUsername(
					NetworkUtils.getUserNameFromUri(uri));
			CallHelper.getInstance().setOtherDisplayName(displayName);

			// monitor.
			if (null != currentCall.getRemoteAddress().getUserName()) {
				if (currentCall.getRemoteAddress().getUserName()
						.startsWith("T")
						|| currentCall.getRemoteAddress().getUserName()
								.startsWith("W")
						|| currentCall.getRemoteAddress().getUserName()
								.startsWith("H")) {
					CallHelper.getInstance().sendCallLogSnapshot(currentCall);
				}
			}

			// ‘connected’ UI.
			updateUiState(UiState.CONNECTED, call);

			// if auto-answer is enabled, do it.
			int autoAnswer = (Integer) SettingsStore.getUiSetting(this,
					"key.ui.setting.call.autoAnswer");
			if (autoAnswer > 0) {
				autoAnswerTask = new AutoAnswerTask();
				handler.postDelayed(autoAnswerTask, autoAnswer * 1000);
			}

			// The guard keeps a second bind from scheduling another timeout.
			if (null == hangupTimeoutTask) {
				hangupTimeoutTask = new HangupTimeoutTask();
				handler.postDelayed(hangupTimeoutTask, TIMEOUT_MS);
			}
		}
	}

	/**
	 * Clears its own field first, then asks for video; acceptCall still turns video off when the
	 * remote side did not offer it.
	 */
	private class AutoAnswerTask implements Runnable {
		@Override
		public void run() {
			autoAnswerTask = null;
			acceptCall(true);// 默认改为开启视频
		}
	}

	/**
	 * The VoIP service is stopped only when no main activity is open, so it keeps running while
	 * the main UI is present.
	 */
	private void releaseVoipListener() {
		if (!ActivityManager.instance().hasMainActivity()) {
			VoipCallManager.getInstance().stop(this);
		}
	}

	/**
	 * Posted 5 s after findActiveIncomingCall sees no ringing call; callState removes it as soon
	 * as an incoming call arrives.
	 */
	private Runnable ringTimeoutTask = new CallCleanupRunnable(this);

	/**
	 * Runs only while no call is bound. With the service running, the listener is added once and
	 * the calls are scanned. Otherwise, without an intent, the welcome screen opens; with one, the
	 * pushed title shows, the state becomes INITING and start2 gets a ready callback.
	 */
	private void resolveIncomingCall() {
		if (null == currentCall) {
			// check if service is started.
			if (VoipCallManager.getInstance().isServiceRunning()) {
				// service is running, the voip core can be get directly.
				CynonexVoipCore voipCore = CynonexVoipManager
						.getEVCoreIfManagerNotDestroyedOrNull();
				if (null != voipCore) {
					if (null == coreListener) {
						coreListener = new CoreListener();
						voipCore.addListener(coreListener);
					}
					findActiveIncomingCall();
				}
			} else {
				if (getIntent() == null) {
					// 没有Intent时回到欢迎页面
					Intent intent2 = new Intent(this, WelcomActivity.class);
					startActivity(intent2);
					finish();
					instance = null;
					return;
				}
				if (!TextUtils.isEmpty(this.title)) {
					contactNameView.setText(this.title);
				}

				this.updateUiState(UiState.INITING, null);
				VoipCallManager.getInstance().start2(this,
						new IncomingCoreReadyCallback(this));
			}
		}
	}

	/**
	 * Keeps the last call in IncomingReceived state and ends every other call, earlier ringing
	 * ones included. Example: A ringing, B in another state, C ringing, so A ends when C is met, B
	 * ends, and C is bound. With none ringing, the caller name is shown and the 5 s ring timeout
	 * starts.
	 */
	final void findActiveIncomingCall() {
		CynonexVoipCore voipCore = CynonexVoipManager
				.getEVCoreIfManagerNotDestroyedOrNull();
		if (null != voipCore) {
			List<CynonexVoipCall> calls = NetworkUtils.getCalls(voipCore);
			CynonexVoipCall call = null;
			for (CynonexVoipCall c : calls) {
				if (CynonexVoipCall.State.IncomingReceived == c.getState()) {
					if (call != null) {
						voipCore.terminateCall(call);
					}
					call = c;
				} else {
					voipCore.terminateCall(c);
				}
			}
			if (null != call) {
				bindIncomingCall(call);
			} else {
				handler.post(new ShowCallerNameRunnable(this));
				handler.postDelayed(ringTimeoutTask, 5 * 1000);
			}
		}
	}

	/**
	 * CONNECTED with a null call changes the stored state but leaves the views untouched. When
	 * connected, exactly one answer button shows: video if the remote side offers it, else audio.
	 */
	void updateUiState(UiState state, CynonexVoipCall call) {
		uiState = state;
		if (uiState == UiState.NONE) {
			rejectButton.setVisibility(View.GONE);
			audioAnswerButton.setVisibility(View.GONE);
			videoAnswerButton.setVisibility(View.GONE);
			promptView.setVisibility(View.VISIBLE);
			promptView.setText("");
		} else if (uiState == UiState.INITING) {
			rejectButton.setVisibility(View.GONE);
			audioAnswerButton.setVisibility(View.GONE);
			videoAnswerButton.setVisibility(View.GONE);
			promptView.setVisibility(View.VISIBLE);
			promptView.setText(R.string.call_incoming_initial);
		} else if (uiState == UiState.WAIT_CONNECTED) {
			rejectButton.setVisibility(View.GONE);
			audioAnswerButton.setVisibility(View.GONE);
			videoAnswerButton.setVisibility(View.GONE);
			promptView.setVisibility(View.VISIBLE);
			promptView.setText(R.string.call_incoming_connecting);
		} else if (uiState == UiState.CONNECTED && null != call) {
			// Defaults to video when the remote parameters are unavailable.
			boolean withVideo = true;
			if (null != call.getRemoteParams()) {
				withVideo = call.getRemoteParams().getVideoEnabled();
			}
			rejectButton.setVisibility(View.VISIBLE);
			audioAnswerButton.setVisibility(withVideo ? View.GONE
					: View.VISIBLE);
			videoAnswerButton.setVisibility(withVideo ? View.VISIBLE
					: View.GONE);
			promptView.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the bound call, or null before bindIncomingCall has run.
	 */
	public CynonexVoipCall getCurrentCall2() {
		return currentCall;
	}

	/**
	 * Overwrites the title and URL; a task is started only if none has been started, and a task
	 * already running picks up the new URL on its next run.
	 */
	public void setPictureUrls(String title1, String pictureUrl1) {
		this.title = title1;
		this.pictureUrl = pictureUrl1;
		if (PictureState.NONE == pictureState) {
			// 有来电提醒推送过来的图片，则先显示它
			pictureState = PictureState.DOWNLOADING;
			snapshotTask = new SnapshotTask();
			handler.post(snapshotTask);
		}
	}

	/**
	 * After TIMEOUT_MS without an answer it ends all calls and closes the screen through
	 * rejectCall.
	 */
	private class HangupTimeoutTask implements Runnable {
		@Override
		public void run() {
			rejectCall();
			hangupTimeoutTask = null;
		}
	}

	/**
	 * 打开呼叫记录界面
	 */
	final void openCallRecords() {
		FileLogger.logInfo(TAG, "enter call log activity");
		ToastUtils.show(WeijuApplication.getInstance(),
				R.string.call_incoming_connect_remote_hangup);
		Intent intent = new Intent(this, WelcomActivity.class);
		intent.putExtra("com.fenvinex.ezhan.resident.notification", true);
		intent.putExtra("com.fenvinex.ezhan.resident.fragment", CallRecordFragment.TAG);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		WeijuApplication.getInstance().startActivity(intent);
		finish();
	}

	/**
	 * Added in resolveIncomingCall and removed in onDestroy; UI work from these callbacks goes
	 * through the handler.
	 */
	class CoreListener extends CynonexVoipCoreListenerBase {
		final IncomingCallActivity activity = IncomingCallActivity.this;

		@Override
		public void messageReceived(CynonexVoipCore core,
				CynonexVoipChatRoom room, CynonexVoipChatMessage message) {
			// The text must parse as a JSON object: malformed JSON throws JSONException and a
			// non-object value throws ClassCastException, and both are only printed.
			FileLogger.logInfo(TAG, "recv message : " + message.getText());
			try {
				JSONObject content = (JSONObject) new JSONTokener(
						message.getText()).nextValue();
				String cmd = content.getString("cmd");
				if ("unlock".equals(cmd)) {
					String result = content.getString("result");
					handler.post(new ShowMonitorUnlockResultRunnable(this,
							result));
				} else if ("calllog_snap".equals(cmd)) {
					if (content.has("filename") && null == snapshotUrl) {
						// 首先尝试从SIP消息中取文件名
						String filename = content.getString("filename");
						if (TextUtils.isEmpty(filename)) {
							// 信息缺失的情况，尝试主动请求远端发送抓拍
							CallHelper.getInstance().sendCallLogSnapshot(
									currentCall);
						} else {
							// sipUser comes from the core's current call, not the currentCall
							// field, which the local variable below shadows; it stays empty if
							// either is missing.
							String sipUser = "";
							if (null != CynonexVoipManager
									.getEVCoreIfManagerNotDestroyedOrNull()) {
								CynonexVoipCall currentCall = CynonexVoipManager
										.getEVCoreIfManagerNotDestroyedOrNull()
										.getCurrentCall();
								if (null != currentCall) {
									sipUser = currentCall.getRemoteAddress()
											.getUserName();
								}
							}
							if (null != SettingsStore
									.getActiveUser(IncomingCallActivity.this)) {
								// Example: sipUser T100 and filename abc give
								// calllog_snap/T100/abc.jpg, a path relative to the storage server
								// domain that is also recorded as the call log note.
								snapshotUrl = String.format(
										"%s%s/%s.jpg", "calllog_snap/", sipUser,
										filename);
								CallLogger.getInstance().setNote(snapshotUrl);
								if (pictureState == PictureState.NONE) {
									pictureState = PictureState.DOWNLOADING;
									snapshotTask = new SnapshotTask();
									handler.post(snapshotTask);
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void infoReceived(CynonexVoipCore lc, CynonexVoipCall call,
				CynonexVoipInfoMessage info) {
			FileLogger.logInfo(TAG, "info.getContent() : "
					+ info.getContent().getDataAsString());
			// Same parsing as messageReceived, but only the unlock command is handled, and
			// super.infoReceived still runs after a parse failure.
			try {
				JSONObject jsonObjectContent = (JSONObject) new JSONTokener(
						info.getContent().getDataAsString()).nextValue();

				String cmd = jsonObjectContent.getString("cmd");
				if ("unlock".equals(cmd)) {
					String result = jsonObjectContent.getString("result");
					handler.post(new ShowCallUnlockResultRunnable(this, result));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
			super.infoReceived(lc, call, info);
		}

		@Override
		public void callState(CynonexVoipCore core, CynonexVoipCall call,
				CynonexVoipCall.State state, String message) {
			FileLogger.logInfo(TAG, "call state = " + state.toString()
					+ ", message = " + message);

			// The first ringing call seen while none is bound cancels the ring timeout and is
			// handed to InvokeCallHandlerRunnable on the handler.
			if (null == currentCall && CynonexVoipCall.State.IncomingReceived == state) {
				// 停止来电超时的Runnable
				handler.removeCallbacks(ringTimeoutTask);
				ringTimeoutTask = null;

				handler.post(new InvokeCallHandlerRunnable(this, call));
			}
			// End states of the bound call close the screen the same way onCallTerminated does.
			if (call == currentCall) {
				if (state == CynonexVoipCall.State.CallEnd
						|| state == CynonexVoipCall.State.CallReleased) {
					FileLogger.logInfo(TAG,
							"incoming call ended. hasUserAction = "
									+ userActed);
					instance = null;

					if (launchedFromPush && !userActed) {
						openCallRecords();
					} else {
						releaseVoipListener();
						finish();
					}
				}
			}

			// Once media flows, the core's own speaker state is passed back to enableSpeaker.
			if (state == CynonexVoipCall.State.StreamsRunning) {
				// In call
				core.enableSpeaker(core.isSpeakerEnabled());
			}
		}
	}

	/**
	 * Snapshot
	 */
	class SnapshotTask implements Runnable {
		/**
		 * loadCount is tested here only for the pause before the first load; this task is handed
		 * to the image loading listener.
		 */
		final IncomingCallActivity activity = IncomingCallActivity.this;
		int loadCount = 0;
		long lastSnapshotTime = 0;
		private ImageLoadingListener imageLoadingListener = new AvatarImageLoadingListener(
				this);

		private SnapshotTask() {
		}

		/**
		 * With both URLs empty the state returns to NONE, so a later caller can start a new task.
		 * The first run prefers pictureUrl; later runs alternate. Example: pictureUrl p,
		 * snapshotUrl s, current p switches to s, and the next run switches back to p.
		 */
		@Override
		public void run() {
			FileLogger.logInfo(TAG, "capture runnable");
			if (TextUtils.isEmpty(pictureUrl) && TextUtils.isEmpty(snapshotUrl)) {
				pictureState = PictureState.NONE;
				return;
			}

			if (null == currentPictureUrl) {
				// first show.
				currentPictureUrl = !TextUtils.isEmpty(pictureUrl) ? pictureUrl
						: snapshotUrl;
			} else {
				// continuous show.
				if (!TextUtils.isEmpty(pictureUrl)
						&& currentPictureUrl.equals(snapshotUrl)) {
					currentPictureUrl = pictureUrl;
				} else if (!TextUtils.isEmpty(snapshotUrl)
						&& currentPictureUrl.equals(pictureUrl)) {
					currentPictureUrl = snapshotUrl;
				}
			}
			// The millisecond time is added as a query string, so every request has a different
			// URL.
			lastSnapshotTime = System.currentTimeMillis();
			String url = currentPictureUrl + "?" + lastSnapshotTime;

			StorageServer storageServerInfo = ConfigStore
					.getStorageServerInfo(IncomingCallActivity.this);
			// Without the picture view or storage server info nothing loads, and the state stays
			// DOWNLOADING.
			if (null != pictureView && null != storageServerInfo) {
				FileLogger.logInfo(TAG, "incoming calllog_snap url : "
						+ storageServerInfo.getDomain() + url);
				findViewById(R.id.incoming_info).setVisibility(View.VISIBLE);
				findViewById(R.id.incoming_unlock)
						.setVisibility(View.VISIBLE);
				// 首次加载前稍作等待
				if (loadCount == 0) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				FileLogger.logError("test", "Call picuture start"
						+ storageServerInfo.getDomain() + url);
				// The full address is the storage domain, the picture path, ? and the time; the
				// listener is given this task's listener object.
				ImageDisplayHelper.displayThumbnailWithListener(
						storageServerInfo.getDomain() + url, pictureView,
						ImageDisplayHelper.ImageType.CALL_SANP,
						imageLoadingListener, true);
			}
		}
	}

	/**
	 * Set from the intent bundle or setPictureUrls; resolveIncomingCall shows it as the contact
	 * name while the service starts.
	 */
	String title = null;
	/**
	 * Path last chosen by SnapshotTask, relative to the storage domain; null until the first run,
	 * and read by openInCallScreen.
	 */
	String currentPictureUrl = null;
}
