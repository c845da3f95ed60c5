/*
 * Runs the phone-verification step of a password reset: the user enters a phone number, requests a
 * code, types it in, and moves on to the password screen. Tapping the verification button starts
 * an AccountTask loader for the number. A successful result stores the code the task returns and
 * starts a 60-second countdown that keeps the button disabled. The two text watchers and the timer
 * all call the same refresh methods, which enable buttons from field lengths and the shared
 * mCountDownFinished flag. Next succeeds only if the typed code and the current phone number match
 * what the last request stored, and then it opens ForgetPasswordActivity.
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
import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.utils.LoadingUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

public class ForgetPasswordVerificationFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = ForgetPasswordVerificationFragment.class.getCanonicalName();

    EditText mPhoneEditText;
    EditText mVerificationEditText;
    Button mVerificationButton;
    private Button mNextButton;

    private String mDefaultPhonenumber;
    private Bundle mBundle;

    /**
     * mMCode is the code from the last successful response, and mMCodePhonenumber is the number
     * that request was sent for; isValidMCode compares input against both.
     */
    String mMCode = "";
    String mMCodePhonenumber = "";

    /**
     * Stays false while the countdown ticks, which keeps the verification button disabled even
     * when the phone length is right.
     */
    boolean mCountDownFinished = true;

    /**
     * Read from resources in onCreate, before onCreateView attaches the watchers that use them.
     */
    private int PHONE_NUMBER_LENGTH;
    private int MCODE_LENGTH;

    private LoaderManager.LoaderCallbacks<ResultException> mAccountLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {

        @Override
        public Loader<ResultException> onCreateLoader(int id, Bundle arg) {
            switch (id) {
                case 3864:
                    LoadingUtils.showLoading(getActivity(), 3864);
                    break;
                default:
                    break;
            }
            return new AccountTask(getActivity(), arg);
        }

        @Override
        public void onLoadFinished(Loader<ResultException> loader, ResultException result) {
            // The loader may deliver after the fragment is detached, so it returns early without
            // touching any views.
            if (getActivity() == null) {
                return;
            }
            // Destroying the loader after handling it means the next initLoader with the same id
            // builds a fresh task instead of redelivering this result.
            getActivity().getLoaderManager().destroyLoader(loader.getId());
            AccountTask task = (AccountTask) loader;
            switch (loader.getId()) {
                case 3864:
                    LoadingUtils.hideLoading();
                    // On success, extraMessage becomes the expected code; on failure, mMCode stays
                    // empty and no countdown starts.
                    if (result.isValid()) {
                        mMCode = task.extraMessage;
                        if (AppConfig.getEnabled()) {
                            mVerificationEditText.setText(task.extraMessage);
                        }
                        mVerificationCountDownTimer.start();
                    } else {
                        ToastUtils.showToast(getActivity(), result.toDisplayText());
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<ResultException> loader) {
        }
    };

    CountDownTimer mVerificationCountDownTimer = new CountDownTimer(60000L, 1000L) {

        @Override
        public void onTick(long millisUntilFinished) {
            // The seconds shown come from integer division, so 42500 ms left gives 42.
            String text = String.format(
                    getResources().getString(R.string.common_mcode_countdown), millisUntilFinished
                            / 1000L);
            mVerificationButton.setText(text);
            mCountDownFinished = false;
            // Re-checks the phone length on each tick, so editing the number during the countdown
            // cannot re-enable the button early.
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
     * Phone length affects both buttons, so this watcher refreshes both.
     */
    private TextWatcher mPhoneWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            refreshVerificationButton(mPhoneEditText.getText().toString());
            refreshNextButton(mPhoneEditText.getText().toString(),
                    mVerificationEditText.getText().toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };

    /**
     * The code field only affects the Next button.
     */
    private TextWatcher mVerificationWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            refreshNextButton(mPhoneEditText.getText().toString(),
                    mVerificationEditText.getText().toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The default phone number is empty when there are no arguments or the phonenumber key is
        // missing.
        mBundle = getArguments();
        if (mBundle != null && mBundle.containsKey("com.fenvinex.ezhan.resident.phonenumber")) {
            mDefaultPhonenumber = mBundle.getString("com.fenvinex.ezhan.resident.phonenumber");
        } else {
            mDefaultPhonenumber = "";
        }

        PHONE_NUMBER_LENGTH = getResources().getInteger(R.integer.phone_number_length);
        MCODE_LENGTH = getResources().getInteger(R.integer.mcode_length);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.verification, null);

        mPhoneEditText = (EditText) view.findViewById(R.id.phoneEditText);
        mVerificationEditText = (EditText) view.findViewById(R.id.verificationEditText);
        mVerificationButton = (Button) view.findViewById(R.id.verificationButton);
        mNextButton = (Button) view.findViewById(R.id.nextButton);

        mPhoneEditText.addTextChangedListener(mPhoneWatcher);
        mVerificationEditText.addTextChangedListener(mVerificationWatcher);
        mVerificationButton.setEnabled(false);
        mNextButton.setEnabled(false);

        // onClick routes on these tags: 281 requests a code and 280 validates it and proceeds.
        mVerificationButton.setTag(Integer.valueOf(281));
        mNextButton.setTag(Integer.valueOf(280));
        mVerificationButton.setOnClickListener(this);
        mNextButton.setOnClickListener(this);

        // Runs after the watchers are attached, so a prefilled number goes through the same button
        // checks as typed input.
        mPhoneEditText.setText(mDefaultPhonenumber);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels the timer so onTick and onFinish do not update views after the fragment is
        // destroyed.
        mVerificationCountDownTimer.cancel();
    }

    final void refreshVerificationButton(CharSequence s) {
        // A number of exactly PHONE_NUMBER_LENGTH characters enables the button only if no
        // countdown is running; any other length disables it.
        if (s.length() == PHONE_NUMBER_LENGTH) {
            mVerificationButton.setEnabled(mCountDownFinished);
        } else {
            mVerificationButton.setEnabled(false);
        }
    }

    final void refreshNextButton(CharSequence s1, CharSequence s2) {
        // Checks only the lengths; whether the code matches is decided in isValidMCode at click
        // time.
        if (s1.length() == PHONE_NUMBER_LENGTH && s2.length() == MCODE_LENGTH) {
            mNextButton.setEnabled(true);
        } else {
            mNextButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch ((Integer) v.getTag()) {
            case 281:
                getVerificationCode();
                break;
            case 280:
                // A mismatch shows an error toast and leaves the user on this screen.
                String mcode = mVerificationEditText.getText().toString().trim();
                if (isValidMCode(mcode)) {
                    startPasswordActivity();
                } else {
                    ToastUtils.showToast(getActivity(), R.string.common_mcode_error);
                }
                break;
            default:
                break;
        }
    }

    private void getVerificationCode() {
        String phoneNumber = mPhoneEditText.getText().toString().trim();

        Bundle args = new Bundle();
        args.putString("extra.account.phonenum", phoneNumber);
        // Clears the stored code before the new request, so a code from an earlier request no
        // longer matches.
        mMCode = "";
        mMCodePhonenumber = phoneNumber;

        // Destroying before initLoader forces a new request on each tap instead of reusing an
        // existing loader with this id.
        getActivity().getLoaderManager().destroyLoader(3864);
        getActivity().getLoaderManager().initLoader(3864, args,
                mAccountLoaderCallbacks);
    }

    private void startPasswordActivity() {
        // The target activity receives ForgetPasswordFragment's TAG, plus the trimmed phone number
        // and code in a nested bundle.
        Intent intent = new Intent(getActivity(), ForgetPasswordActivity.class);
        intent.putExtra("com.fenvinex.ezhan.resident.fragment", ForgetPasswordFragment.TAG);

        Bundle bundle = new Bundle();
        bundle.putString("com.fenvinex.ezhan.resident.phonenumber", mPhoneEditText.getText().toString().trim());
        bundle.putString("com.fenvinex.ezhan.resident.mcode", mVerificationEditText.getText().toString().trim());
        intent.putExtra("com.fenvinex.ezhan.resident.bundle", bundle);

        startActivity(intent);

        // The transition is overridden only when AppConfig.getEnabled() returns true.
        if (AppConfig.getEnabled()) {
            getActivity().overridePendingTransition(R.anim.a1, R.anim.a2);
        }
    }

    private boolean isValidMCode(String mcode) {
        // Both parts must match: for example, if a code is requested for one number and the phone
        // field is then edited, the correct code is still rejected.
        return mMCode.equals(mcode)
                && mMCodePhonenumber.equals(mPhoneEditText.getText().toString().trim());
    }

}
