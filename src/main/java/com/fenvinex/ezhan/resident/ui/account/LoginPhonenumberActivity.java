/*
 * Implements a login screen that takes a phone number and password. onCreate picks the default
 * number and password, either from the launching intent's bundle or from SettingsStore, then
 * inflates the form and wires it in init. Two text watchers keep the submit button enabled only
 * while both trimmed fields pass the length checks. submit packs the screen size and credentials
 * into a Bundle and restarts loader 3856, whose callbacks show a loading indicator, build a
 * LoginTask, and then open EntranceActivity on success or toast the error text. The other two
 * links forward a valid phone number to the forgotten-password or verification screen.
 */
package com.fenvinex.ezhan.resident.ui.account;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.task.LoginTask;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.ui.activity.BaseActivity;
import com.fenvinex.ezhan.resident.ui.activity.EntranceActivity;
import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.utils.LoadingUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

public class LoginPhonenumberActivity extends BaseActivity{
	public static final String TAG = LoginPhonenumberActivity.class.getCanonicalName();
	
	/**
	 * These limits are read from integer resources in init and stay zero until then. The phone
	 * number must match its length exactly, while the password length is an inclusive range.
	 */
	private int PHONE_NUMBER_LENGTH;
	private int PASSWORD_MIN_LENGTH;
	private int PASSWORD_MAX_LENGTH;

	EditText mPhoneEditText, mPasswordEditText;
	private TextView mForgetPWTextView, mVerificationTextView;
	private CheckBox mCheckBox;
	private Button mSubmitButton;
	private Bundle mBundle;
	private String mDefaultPhonenumber, mDefaultPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mBundle = getIntent().getBundleExtra("com.fenvinex.ezhan.resident.bundle");
		// A number supplied by the caller wins and the password starts empty. Otherwise the stored
		// active number and the password stored for it are prefilled.
		if (mBundle==null || !mBundle.containsKey("com.fenvinex.ezhan.resident.phonenumber")) {
			mDefaultPhonenumber = SettingsStore.getActivePhoneNumber(this);
			mDefaultPassword = SettingsStore.getActiveAccountPassword(this, mDefaultPhonenumber);
		} else {
			mDefaultPhonenumber = mBundle.getString("com.fenvinex.ezhan.resident.phonenumber");
			mDefaultPassword = "";
		}

		setTitle(R.string.account_login_phone_title);
		// addOtherView must run before init, because init looks up views that only exist once the
		// inflated layout is attached.
		addOtherView();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsTracker.getInstance().startLoginPhoneScreen(this);
	}

	@Override
	protected void onPause() {
		// Ends the screen tracking that onResume started, so every start is paired with an end.
		AnalyticsTracker.getInstance().endLoginPhoneScreen(this);
		super.onPause();
	}

	private void addOtherView() {
		View rootView = getLayoutInflater().inflate(R.layout.activity_login_phonenumber, null);
		// findViewById searches the activity's current content, so that content must already hold
		// emptyContainer; otherwise container is null and addView throws.
		ViewGroup container = (ViewGroup) findViewById(R.id.emptyContainer);
		container.addView(rootView);
	}

	private void init() {
		PHONE_NUMBER_LENGTH = getResources().getInteger(R.integer.phone_number_length);
		PASSWORD_MIN_LENGTH = getResources().getInteger(R.integer.password_min_length);
		PASSWORD_MAX_LENGTH = getResources().getInteger(R.integer.password_max_length);
		mPhoneEditText = (EditText) findViewById(R.id.phoneEditText);
		mPasswordEditText = (EditText) findViewById(R.id.passwordEditText);
		mCheckBox = (CheckBox) findViewById(R.id.checkBox);
		mForgetPWTextView = (TextView) findViewById(R.id.forgetPWTextView);
		mVerificationTextView = (TextView) findViewById(R.id.verificationTextView);
		mSubmitButton = (Button) findViewById(R.id.submitButton);

		// Watchers are attached before setText so the prefilled values fire onTextChanged and set
		// the submit button's state straight away. The phone setText is checked against an empty
		// password first, then the password setText re-checks both.
		mPhoneEditText.addTextChangedListener(mPhoneWatcher);
		mPasswordEditText.addTextChangedListener(mPasswordWatcher);
		mPhoneEditText.setText(mDefaultPhonenumber);
		mPasswordEditText.setText(mDefaultPassword);
		mCheckBox.setOnCheckedChangeListener(mCheckBoxListener);

		// These tag values are the keys onClick switches on, so they must match its case labels.
		mForgetPWTextView.setTag(Integer.valueOf(576));
		mVerificationTextView.setTag(Integer.valueOf(577));
		mSubmitButton.setTag(Integer.valueOf(277));
		mForgetPWTextView.setOnClickListener(this);
		mVerificationTextView.setOnClickListener(this);
		mSubmitButton.setOnClickListener(this);
	}
	
	/**
	 * Both checks must pass. For example, with a password range of 6 to 16, a 5-character password
	 * keeps the button disabled even when the phone length is right.
	 */
	final void refreshLoginSubmitButton(CharSequence phoneText, CharSequence pwdText) {
		if (isValidPhoneNumber(phoneText) && isValidPassword(pwdText)) {
			mSubmitButton.setEnabled(true);
		} else {
			mSubmitButton.setEnabled(false);
		}
	}

	private boolean isValidPhoneNumber(CharSequence phoneText) {
		return (phoneText != null && phoneText.length() == PHONE_NUMBER_LENGTH);
	}

	private boolean isValidPassword(CharSequence pwdText) {
		return (pwdText != null && pwdText.length() >= PASSWORD_MIN_LENGTH && pwdText.length() <= PASSWORD_MAX_LENGTH);
	}

	@Override
	public void onClick(View v) {
		// Any view routed here needs an Integer tag. Tags that match no case fall through to
		// BaseActivity's handling.
		switch ((Integer)v.getTag()) {
		case 277:
			submit();
			break;

		case 576:
			startForgetPasswordActivity();
			break;
			
		case 577:
			startLoginVerificationActivity();
			break;

		default:
			super.onClick(v);
			break;
		}
	}

	private void startForgetPasswordActivity() {
		Intent intent = new Intent(this, ForgetPasswordActivity.class);
		Bundle bundle = new Bundle();
		// The trimmed number is forwarded only if it has the exact required length. Otherwise the
		// bundle is still attached but has no phone key.
		String phoneText = mPhoneEditText.getText().toString().trim();
		if (isValidPhoneNumber(phoneText)) {
			bundle.putString("com.fenvinex.ezhan.resident.phonenumber", phoneText);
		}
		intent.putExtra("com.fenvinex.ezhan.resident.bundle", bundle);
		startActivity(intent);
		// The custom transition is applied only when AppConfig.getEnabled() returns true.
		if (AppConfig.getEnabled()) {
			overridePendingTransition(R.anim.a1, R.anim.a2);
		}
	}
	
	private void startLoginVerificationActivity() {
		Intent intent = new Intent(this, LoginVerificationActivity.class);
		Bundle bundle = new Bundle();
		String phoneText = mPhoneEditText.getText().toString().trim();
		if (isValidPhoneNumber(phoneText)) {
			bundle.putString("com.fenvinex.ezhan.resident.phonenumber", phoneText);
		}
		intent.putExtra("com.fenvinex.ezhan.resident.bundle", bundle);
		startActivity(intent);
		if (AppConfig.getEnabled()) {
			overridePendingTransition(R.anim.a1, R.anim.a2);
		}
	}
	
	private LoaderManager.LoaderCallbacks<ResultException> mAccountLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {

		@Override
		public Loader<ResultException> onCreateLoader(int id, Bundle args) {
			// The loading indicator is shown only for id 3856, but a LoginTask is built for any id
			// using the args passed to initLoader.
			switch (id) {
			case 3856:
				LoadingUtils.show(LoginPhonenumberActivity.this, 3856);
				break;

			}
			return new LoginTask(LoginPhonenumberActivity.this, args);
		}

		@Override
		public void onLoadFinished(Loader<ResultException> loader, ResultException resultException) {
			// Destroying the loader first stops LoaderManager from delivering this same result
			// again, for example after the activity is recreated.
			getLoaderManager().destroyLoader(loader.getId());
			switch (loader.getId()) {
			case 3856:
				LoadingUtils.dismiss();
				// On success, EntranceActivity is told to jump to the main activity and that this
				// was not an automatic login.
				if (resultException.isValid()) {
					Intent intent = new Intent(LoginPhonenumberActivity.this, EntranceActivity.class);
					intent.putExtra("com.fenvinex.ezhan.resident.jump.mainactivity", true);
					intent.putExtra("com.fenvinex.ezhan.resident.account.auto.login", false);
					startActivity(intent);
				} else {
					ToastUtils.showToast(LoginPhonenumberActivity.this,resultException.toDisplayText());
				}
				break;
			}
		}

		@Override
		public void onLoaderReset(Loader<ResultException> loader) {

		}
	};

	private void submit() {
		// Trimming matches the values the watchers validated, so surrounding spaces never reach
		// the login.
		String phoneNumber = mPhoneEditText.getText().toString().trim();
		String password = mPasswordEditText.getText().toString().trim();

		WindowManager wm = getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		// The usable height excludes the bottom container. For example, a 1920-pixel display with
		// a 150-pixel container gives 1770.
		int height = wm.getDefaultDisplay().getHeight() - getResources().getDimensionPixelSize(R.dimen.welcome_bottom_container_height);
		Bundle extras = new Bundle();
		extras.putInt("extra.width", width);
		extras.putInt("extra.height", height);
		extras.putString("extra.account.phonenum", phoneNumber);
		extras.putString("extra.account.passwd", password);

		// initLoader alone would reuse an existing loader with id 3856 and ignore the new extras.
		// Destroying it first forces a fresh LoginTask with the current credentials.
		getLoaderManager().destroyLoader(3856);
		getLoaderManager().initLoader(3856, extras, mAccountLoaderCallbacks);
	}


	private TextWatcher mPhoneWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Both fields are read from the views rather than from s, so editing either field
			// re-checks the pair together.
			refreshLoginSubmitButton(mPhoneEditText.getText().toString().trim(), mPasswordEditText.getText().toString().trim());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	private TextWatcher mPasswordWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			refreshLoginSubmitButton(mPhoneEditText.getText().toString().trim(), mPasswordEditText.getText().toString().trim());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	/**
	 * When checked, the password is shown as plain text; when unchecked, it is masked again.
	 */
	CompoundButton.OnCheckedChangeListener mCheckBoxListener = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				mPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				mPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			// Changing the transformation method resets the cursor, so it is moved back to the end
			// of the text.
			mPasswordEditText.setSelection(mPasswordEditText.getText().toString().length());
		}
	};
}
