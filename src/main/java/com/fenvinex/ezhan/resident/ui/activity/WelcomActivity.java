/*
 * Startup screen that either shows a cached advertisement for three seconds or, when opened from a
 * notification, routes at once. Every route ends in checkAccountLogin, reached from the timer's
 * onFinish, the skip button or the notification path. It opens MainActivity when an active account
 * is stored and EntranceActivity otherwise, then finishes this screen. A static reference to the
 * live instance is kept from onCreate until onDestroy.
 */
package com.fenvinex.ezhan.resident.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.WeijuApplication;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.task.ImageDisplayHelper;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.ui.homepage.MainActivity;
import com.fenvinex.ezhan.resident.utils.FileStorageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class WelcomActivity extends WeijuActivityBase implements OnClickListener {
	public static final String TAG = WelcomActivity.class.getCanonicalName();
	private ImageView mAdImageView;
	private Button mSkipButton;
	private static WelcomActivity mInstance;

	/**
	 * Only onFinish matters: 3000 ms in total, with the 1000 ms ticks ignored.
	 */
	CountDownTimer mCountDownTimer = new CountDownTimer(3000, 1000) {

		public void onTick(long millisUntilFinished) {

		}

		public void onFinish() {
			checkAccountLogin();
		}
	};

	/**
	 * Returns null before onCreate runs and after onDestroy clears it.
	 */
	public static WelcomActivity getInstance() {
		return mInstance;
	}

	public static boolean isInstanciated() {
		return mInstance != null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		WeijuApplication.setAppVisible(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		mInstance = this;

		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsTracker.getInstance().startWelcomeScreen(this);
	}

	@Override
	protected void onPause() {
		AnalyticsTracker.getInstance().endWelcomeScreen(this);
		super.onPause();
	}

	private void initView() {
		mAdImageView = (ImageView) findViewById(R.id.adImageView);
		mSkipButton = (Button) findViewById(R.id.skipButton);
		// Tag 561 is the key onClick switches on to recognise this button.
		mSkipButton.setTag(Integer.valueOf(561));
		mSkipButton.setOnClickListener(this);
	}

	private void initData() {

		// A launch from a notification skips the ad and the countdown entirely.
		if (getIntent().hasExtra("com.fenvinex.ezhan.resident.notification")) {
			checkAccountLogin();
		} else {
			String pushUrl = (String) SettingsStore
					.getMainSetting(this,
							"key.advertisement.startup.url");
			String imagePath = FileStorageUtils
					.getAdvertisementCachePath(pushUrl);

			// Loads the startup ad from the local cache path derived from the saved URL; a cancel
			// or failure restarts the timer, cancelled first so that only one countdown runs.
			ImageLoader.getInstance().displayImage("file://" + imagePath,
					mAdImageView,
					ImageDisplayHelper.startupAdOptions,mImageLoadingListener, null);

			// 3秒显示期
			mCountDownTimer.start();
		}

	}
	
	/**
	 * A successful load does nothing here, so the countdown started in initData keeps running; a
	 * cancel or failure gives a fresh full 3000 ms from that moment.
	 */
	private ImageLoadingListener mImageLoadingListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingCancelled(String s, View view) {
            mCountDownTimer.cancel();
            mCountDownTimer.start();
        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
            mCountDownTimer.cancel();
            mCountDownTimer.start();
        }

        @Override
        public void onLoadingComplete(String s, View rootView, Bitmap bitmap) {

        }
    };
    
	@Override
	protected void onDestroy() {
		// Cancelling stops a later onFinish from calling checkAccountLogin and starting activities
		// from a destroyed screen.
		mCountDownTimer.cancel();
		mInstance = null;
		super.onDestroy();
	}

	private void startMainActivity() {
		Intent in;

		// The fragment extra is passed on unchanged; CLEAR_TOP in both branches brings an existing
		// MainActivity forward and removes activities above it.
		if (getIntent().hasExtra("com.fenvinex.ezhan.resident.fragment")) {
			in = new Intent(this, MainActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			in.putExtra("com.fenvinex.ezhan.resident.fragment",
					getIntent().getStringExtra("com.fenvinex.ezhan.resident.fragment"));
			startActivity(in);
		} else {
			in = new Intent(this, MainActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
		}
		// Finishing keeps the welcome screen out of the back stack.
		finish();
	}

	final void checkAccountLogin() {
		if (SettingsStore.getActiveAccount(this) != null) {
			startMainActivity();
		} else {
			startActivity(new Intent(this, EntranceActivity.class));
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Any view given this listener needs an Integer tag, since unboxing a missing tag throws;
		// the skip button cancels the timer first so onFinish cannot route a second time.
		switch ((Integer) v.getTag()) {
		case 561:
			mCountDownTimer.cancel();
			checkAccountLogin();
			break;
		}

	}
}
