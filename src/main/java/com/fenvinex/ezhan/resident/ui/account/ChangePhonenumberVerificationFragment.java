/*
 * Second step of changing the account phone number: the user enters a new number, requests a code,
 * types it and submits. Requests go through the activity's LoaderManager as AccountTask loaders,
 * each loader id standing for one request, and onLoadFinished chains them. A delivered code starts
 * a 60-second countdown, and a successful number update triggers an account detail fetch. That
 * fetch saves the refreshed account and returns to AccountDetailsActivity. The two text watchers
 * and the countdown share mCountDownFinished and the length rules, which keep each button enabled
 * only when its input is complete.
 */
package com.fenvinex.ezhan.resident.ui.account;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.task.AccountTask;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

public class ChangePhonenumberVerificationFragment extends Fragment implements
		View.OnClickListener {

	public static final String TAG = ChangePhonenumberVerificationFragment.class
			.getCanonicalName();

	EditText mPhoneEditText;
	EditText mVerificationEditText;
	Button mVerificationButton;
	private Button mNextButton;

	Bundle mBundle;

	/**
	 * Exact lengths are read from integer resources in onCreate, which runs before onCreateView
	 * attaches the watchers that compare against them.
	 */
	private int MCODE_LENGTH;
	private int PHONE_NUMBER_LENGTH;

	/**
	 * mMCode is the code returned by the last request and mMCodePhone is the trimmed number it was
	 * requested for. Submit is accepted only while both still match.
	 */
	String mMCode = "";
	String mMCodePhone = "";
	/**
	 * True while no countdown is running; the verification button can be enabled only when this is
	 * true.
	 */
	boolean mCountDownFinished = true;

	private LoaderManager.LoaderCallbacks<ResultException> mAccountLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {

		@Override
		public Loader<ResultException> onCreateLoader(int id, Bundle args) {
			return new AccountTask(getActivity(), args);
		}

		@Override
		public void onLoadFinished(Loader<ResultException> loader,
				ResultException data) {
			// The fragment may be detached when a result arrives, and without an activity there is
			// no LoaderManager or UI to update.
			if (getActivity() == null) {
				return;
			}
			// Destroying the finished loader stops the LoaderManager from delivering the same
			// result again. It also lets the next request under this id start with new arguments.
			getActivity().getLoaderManager().destroyLoader(loader.getId());

			AccountTask loaderTask = (AccountTask) loader;
			switch (loader.getId()) {
			case 3862: // update phone number
				if (data.isValid()) {
					String accountKey = mBundle
							.getString("extra.account.key");
					// The account is fetched again with the same key sent with the update, so the
					// stored copy carries the new number.
					getAccountDetail(accountKey);
				} else {
					ToastUtils.show(getActivity(), data.toDisplayText());
					resetVerificationState();
				}
				break;
			case 3864: // request verification code
				if (data.isValid()) {
					mMCode = loaderTask.extraMessage;
					// When AppConfig.getEnabled() is true, the received code is filled into the
					// field. This also fires the code watcher, which may enable submit.
					if (AppConfig.getEnabled()) {
						mVerificationEditText.setText(loaderTask.extraMessage);
					}

					// The countdown starts only after a successful request, so a failed request
					// leaves the button usable at once.
					mVerificationCountDownTimer.start();
				} else {
					ToastUtils.show(getActivity(), data.toDisplayText());
				}
				break;
			case 3860: // account detail
				if (data.isValid()) {
					SettingsStore.saveActiveAccount(getActivity(),
							loaderTask.account);
				}
				// This runs whether or not the fetch succeeded; on failure the previously saved
				// account stays in SettingsStore.
				backToAccountDetailsActivity();
				break;
			}
		}

		@Override
		public void onLoaderReset(Loader<ResultException> loader) {

		}
	};

	/**
	 * Called after a failed update. It stops the countdown, clears the code and restores the
	 * button label, so the user can request a new code at once if the number still has the
	 * required length.
	 */
	final void resetVerificationState() {
		mVerificationCountDownTimer.cancel();
		mVerificationEditText.setText("");
		mVerificationButton.setText(R.string.account_register_verification);
		mCountDownFinished = true;
		refreshVerificationButton(mPhoneEditText.getText().toString());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mBundle = getArguments();

		PHONE_NUMBER_LENGTH = getResources().getInteger(
				R.integer.phone_number_length);
		MCODE_LENGTH = getResources().getInteger(R.integer.mcode_length);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.verification, null);
		mPhoneEditText = (EditText) rootView.findViewById(R.id.phoneEditText);
		mVerificationEditText = (EditText) rootView
				.findViewById(R.id.verificationEditText);
		mVerificationButton = (Button) rootView
				.findViewById(R.id.verificationButton);
		mNextButton = (Button) rootView.findViewById(R.id.nextButton);

		mNextButton.setText(R.string.common_password_reset_submit);

		mPhoneEditText.addTextChangedListener(mPhoneWatcher);
		mVerificationEditText.addTextChangedListener(mVerificationWatcher);
		mVerificationButton.setEnabled(false);
		mNextButton.setEnabled(false);

		// tags identify the clicked button in onClick
		mVerificationButton.setTag(281);
		mNextButton.setTag(277);

		mVerificationButton.setOnClickListener(this);
		mNextButton.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		AnalyticsTracker.getInstance().startAccountChangePhoneVerificationScreen();
	}

	@Override
	public void onPause() {
		AnalyticsTracker.getInstance().endAccountChangePhoneVerificationScreen();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cancelling stops ticks that would otherwise touch views and resources after the fragment
		// is destroyed.
		mVerificationCountDownTimer.cancel();
	}

	/**
	 * Runs for 60 seconds with one tick per second; at 42000 ms left, the button shows the
	 * countdown string formatted with 42. Every tick keeps the button disabled, and onFinish
	 * re-enables it if the number still has the required length.
	 */
	CountDownTimer mVerificationCountDownTimer = new CountDownTimer(60 * 1000,
			1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			String text = String.format(getResources().getString(
					R.string.common_mcode_countdown), millisUntilFinished / 1000);
			mVerificationButton.setText(text);

			mCountDownFinished = false;

			refreshVerificationButton(mPhoneEditText.getText().toString());
		}

		@Override
		public void onFinish() {
			mVerificationButton.setText(R.string.account_register_verification);
			mCountDownFinished = true;

			refreshVerificationButton(mPhoneEditText.getText().toString());
		}
	};

	/**
	 * Enabled only for a number of exactly the configured length with no countdown running. For a
	 * length of 11, ten digits or a running countdown would each leave it disabled.
	 */
	final void refreshVerificationButton(CharSequence s) {
		if (s.length() == PHONE_NUMBER_LENGTH) {
			mVerificationButton.setEnabled(mCountDownFinished);
		} else {
			mVerificationButton.setEnabled(false);
		}
	}

	/**
	 * Both inputs must have exactly their configured lengths; whether the code is correct is
	 * checked only on click.
	 */
	final void refreshNextButton(CharSequence s, CharSequence mcode) {
		if (s.length() == PHONE_NUMBER_LENGTH
				&& mcode.length() == MCODE_LENGTH) {
			mNextButton.setEnabled(true);
		} else {
			mNextButton.setEnabled(false);
		}
	}

	/**
	 * Phone edits affect both buttons, while code edits below affect only the submit button.
	 */
	private TextWatcher mPhoneWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			refreshVerificationButton(mPhoneEditText.getText().toString());
			refreshNextButton(mPhoneEditText.getText().toString(),
					mVerificationEditText.getText().toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private TextWatcher mVerificationWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			refreshNextButton(mPhoneEditText.getText().toString(),
					mVerificationEditText.getText().toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private void getVerificationCode() {
		// Clearing mMCode before sending means a code from an earlier request no longer passes
		// isValidMCode, even if this request fails.
		String phonenumber = mPhoneEditText.getText().toString().trim();
		mMCode = "";
		mMCodePhone = phonenumber;

		Bundle bundle = new Bundle();
		bundle.putString("extra.account.phonenum",
				phonenumber);

		// Destroying first makes initLoader create a new AccountTask with this bundle. initLoader
		// alone would reuse an existing loader with the same id and ignore the new arguments.
		getActivity().getLoaderManager().destroyLoader(
				3864);
		getActivity().getLoaderManager().initLoader(
				3864, bundle,
				mAccountLoaderCallbacks);
	}

	private void updatePhonenumber() {
		String accountKey = mBundle.getString("extra.account.key");
		String phonenumber = mPhoneEditText.getText().toString().trim();

		Bundle bundle = new Bundle();
		bundle.putString("extra.account.key", accountKey);
		bundle.putString("extra.account.phonenum",
				phonenumber);

		getActivity().getLoaderManager().destroyLoader(
				3862);
		getActivity().getLoaderManager().initLoader(
				3862, bundle,
				mAccountLoaderCallbacks);
	}

	final void getAccountDetail(String accountKey) {
		Bundle bundle = new Bundle();
		bundle.putString("extra.account.key", accountKey);

		getActivity().getLoaderManager().destroyLoader(
				3860);
		getActivity().getLoaderManager().initLoader(
				3860, bundle,
				mAccountLoaderCallbacks);
	}

	/**
	 * Also fails if the number was edited after the code was requested, since the trimmed field is
	 * compared with the number stored at request time.
	 */
	private boolean isValidMCode(String mcode) {
		return mMCode.equals(mcode)
				&& mMCodePhone.equals(mPhoneEditText.getText().toString().trim());
	}

	final void backToAccountDetailsActivity() {
		Intent intent = new Intent(getActivity(), AccountDetailsActivity.class);
		// CLEAR_TOP finishes the activities above an existing AccountDetailsActivity in the task,
		// which removes this flow from the back stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		getActivity().startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// The cast expects an Integer tag, which onCreateView sets on both buttons that use this
		// listener.
		switch ((Integer) v.getTag()) {
		case 281: // verification button
			getVerificationCode();
			break;
		case 277: // next button
			String mcode = mVerificationEditText.getText().toString().trim();
			if (isValidMCode(mcode)) {
				updatePhonenumber();
			} else {
				ToastUtils.show(getActivity(), R.string.common_mcode_error);
			}
			break;
		}
	}
}
