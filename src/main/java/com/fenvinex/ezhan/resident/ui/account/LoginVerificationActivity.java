/*
 * Lets a user log in with a phone number and a one-time code. Typing in the two fields turns the
 * request and login buttons on or off. Tapping request starts an account loader that fetches the
 * code and starts a 60-second countdown. Tapping login checks the typed code against the fetched
 * one, then starts a login loader. Both loaders share one callbacks object keyed by loader id,
 * which hides the loading indicator, shows failures as toasts and opens the entrance screen after
 * a successful login.
 */
package com.fenvinex.ezhan.resident.ui.account;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.task.AccountTask;
import com.fenvinex.ezhan.resident.task.BaseLoader;
import com.fenvinex.ezhan.resident.task.LoginTask;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.ui.activity.BaseActivity;
import com.fenvinex.ezhan.resident.ui.activity.EntranceActivity;
import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.utils.LoadingUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

public class LoginVerificationActivity extends BaseActivity {
	public static final String TAG = LoginVerificationActivity.class.getCanonicalName();

	/**
	 * Both lengths come from integer resources in init and are zero until then.
	 */
	private int PHONE_NUMBER_LENGTH;
	private int MCODE_LENGTH;

	EditText mPhoneEditText, mVerificationEditText;
	Button mVerificationButton;
	private Button mSubmitButton;
	private Bundle mBundle;
	private String mDefaultPhonenumber;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.account_login_verification);

		addOtherView();
		// If the bundle or the phone key is missing, the phone field starts empty.
		mBundle = getIntent().getBundleExtra("com.fenvinex.ezhan.resident.bundle");
		if (mBundle==null || !mBundle.containsKey("com.fenvinex.ezhan.resident.phonenumber")) {
			mDefaultPhonenumber = "";
		} else {
			mDefaultPhonenumber = mBundle.getString("com.fenvinex.ezhan.resident.phonenumber");
		}
		
		// Must run after addOtherView, because init looks up views that exist only in the inflated
		// verification layout.
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsTracker.getInstance().startLoginVerificationScreen(this);
	}
	
	@Override
	protected void onPause() {
	    AnalyticsTracker.getInstance().endLoginVerificationScreen(this);  
	    super.onPause();
	}

	private void addOtherView() {
		View rootView = getLayoutInflater().inflate(R.layout.verification, null);
		ViewGroup container = (ViewGroup) findViewById(R.id.emptyContainer);
		container.addView(rootView);
	}

	private void init() {
		PHONE_NUMBER_LENGTH = getResources().getInteger(R.integer.phone_number_length);
		MCODE_LENGTH = getResources().getInteger(R.integer.mcode_length);
		mPhoneEditText = (EditText) findViewById(R.id.phoneEditText);
		mVerificationEditText = (EditText) findViewById(R.id.verificationEditText);
		mVerificationButton = (Button) findViewById(R.id.verificationButton);
		mSubmitButton = (Button) findViewById(R.id.nextButton);

		// The watchers are attached before setText, so a prefilled number runs the enable checks
		// at once; a full-length number enables the request button because no countdown is
		// running.
		mPhoneEditText.addTextChangedListener(mPhoneWatcher);
		mVerificationEditText.addTextChangedListener(mVerificationWatcher);
		mPhoneEditText.setText(mDefaultPhonenumber);
		mVerificationEditText.setText("");
		mSubmitButton.setText(R.string.account_login);

		// The tags are the values onClick switches on; the activity itself is the click listener.
		mVerificationButton.setTag(Integer.valueOf(281));
		mSubmitButton.setTag(Integer.valueOf(277));
		mVerificationButton.setOnClickListener(this);
		mSubmitButton.setOnClickListener(this);
	}

	/**
	 * Holds the code from the last successful account request and starts empty; the flag stays
	 * true while no countdown runs.
	 */
	String mMCode = "";
	boolean mCountDownFinished = true;

	/**
	 * Ticks once a second for 60 seconds and shows the remaining whole seconds, so 45500 ms left
	 * shows 45. Each tick keeps the request button disabled; onFinish restores the label and lets
	 * the length check enable it again.
	 */
	CountDownTimer mVerificationCountDownTimer = new CountDownTimer(60 * 1000L, 1000) {
		public void onTick(long millisUntilFinished) {
			String countdown = String.format(getResources().getString(R.string.common_mcode_countdown), millisUntilFinished / 1000);
			mVerificationButton.setText(countdown);
			mCountDownFinished = false;
			refreshVerificationButton(mPhoneEditText.getText().toString());

		}

		public void onFinish() {
			mVerificationButton.setText(R.string.account_register_verification);
			mCountDownFinished = true;
			refreshVerificationButton(mPhoneEditText.getText().toString());
		}
	};

	final void refreshVerificationButton(CharSequence s) {

		// Any phone length other than the exact configured length disables the button, whatever
		// the countdown state.
		if (s.length() == PHONE_NUMBER_LENGTH) {
			// 倒计时结束后才可点击
			mVerificationButton.setEnabled(mCountDownFinished);
		} else {
			mVerificationButton.setEnabled(false);
		}
	}

	final void refreshSubmitButton(CharSequence phone, CharSequence mcode) {
		// Both lengths must match exactly; a full phone number with a code one digit short leaves
		// login disabled.
		if (phone.length() == PHONE_NUMBER_LENGTH && mcode.length() == MCODE_LENGTH) {
			mSubmitButton.setEnabled(true);
		} else {
			mSubmitButton.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch ((Integer) v.getTag()) {
		case 281:
			getVerificationCode();
			break;
		case 277:
			// The trimmed typed code must equal the code from the last request; on a mismatch only
			// a toast is shown and no loader starts.
			if (isValidMCode(mVerificationEditText.getText().toString().trim())) {
				submit();
			} else {
				ToastUtils.showToast(this, R.string.common_mcode_error);
			}
			break;
		default:
			// Any other tag goes to the base activity's handler.
			super.onClick(v);
			break;
		}
	}

	private LoaderManager.LoaderCallbacks<ResultException> mAccountLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {

		@Override
		public Loader<ResultException> onCreateLoader(int id, Bundle args) {
			BaseLoader task = null;
			switch (id) {
			case 3864:
				LoadingUtils.show(LoginVerificationActivity.this, 3864);
				task = new AccountTask(LoginVerificationActivity.this, args);
				break;

			case 3856:
				LoadingUtils.show(LoginVerificationActivity.this, 3856);
				task = new LoginTask(LoginVerificationActivity.this, args);
				break;
			}
			// An unknown id returns null.
			return task;
		}

		@Override
		public void onLoadFinished(Loader<ResultException> loader, ResultException resultException) {
			AccountTask accountTask;
			// The loader is destroyed first, so its result is not delivered again and the next
			// initLoader with this id builds a new loader.
			getLoaderManager().destroyLoader(loader.getId());
			switch (loader.getId()) {
			case 3864:
				accountTask = (AccountTask) loader;
				LoadingUtils.dismiss();
				if (resultException.isValid()) {
					// The task's extraMessage becomes the expected code; when
					// AppConfig.getEnabled() is true it is also filled into the code field.
					mMCode = accountTask.extraMessage;
					if (AppConfig.getEnabled()) {
						mVerificationEditText.setText(accountTask.extraMessage);
					}
					mVerificationCountDownTimer.start();
				} else {
					// Request failures add the detail text after the display text.
					ToastUtils.showToast(LoginVerificationActivity.this, resultException.toDisplayText() + resultException.getDetail());
				}
				break;

			case 3856:
				LoadingUtils.dismiss();
				if (resultException.isValid()) {
					Intent intent = new Intent(LoginVerificationActivity.this, EntranceActivity.class);
					intent.putExtra("com.fenvinex.ezhan.resident.jump.mainactivity", true);
					intent.putExtra("com.fenvinex.ezhan.resident.account.auto.login", false);
					startActivity(intent);
				} else {
					// Login failures show only the display text.
					ToastUtils.showToast(LoginVerificationActivity.this, resultException.toDisplayText());
				}
				break;
			}
		}

		@Override
		public void onLoaderReset(Loader<ResultException> loader) {
		}
	};

	private void getVerificationCode() {
		String phoneNumber = mPhoneEditText.getText().toString().trim();
		Bundle extras = new Bundle();
		extras.putString("extra.account.phonenum", phoneNumber);
		// Destroying first makes initLoader build a new loader with these extras instead of
		// reusing one with the same id.
		getLoaderManager().destroyLoader(3864);
		getLoaderManager().initLoader(3864, extras, mAccountLoaderCallbacks);
	}

	private void submit() {
		String phoneNumber = mPhoneEditText.getText().toString().trim();

		WindowManager wm = getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		// The height sent is the display height minus the welcome bottom container height, so 1920
		// px minus 150 px gives 1770.
		int height = wm.getDefaultDisplay().getHeight() - getResources().getDimensionPixelSize(R.dimen.welcome_bottom_container_height);
		Bundle extras = new Bundle();
		extras.putInt("extra.width", width);
		extras.putInt("extra.height", height);
		extras.putString("extra.account.phonenum", phoneNumber);
		extras.putString("extra.account.mcode", mVerificationEditText.getText().toString().trim());

		getLoaderManager().destroyLoader(3856);
		getLoaderManager().initLoader(3856, extras, mAccountLoaderCallbacks);
	}

	private boolean isValidMCode(String mCode) {
		// Exact, case-sensitive string equality against the stored code.
		return mMCode.equals(mCode);
	}

	private TextWatcher mPhoneWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Reads both fields directly, so editing the phone updates both buttons, while the
			// code watcher below updates only the login button.
			refreshVerificationButton(mPhoneEditText.getText().toString());
			refreshSubmitButton(mPhoneEditText.getText().toString(), mVerificationEditText.getText().toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	private TextWatcher mVerificationWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			refreshSubmitButton(mPhoneEditText.getText().toString(), mVerificationEditText.getText().toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

}
