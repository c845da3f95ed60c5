/*
 * Screen that asks for the current password before the phone number can be changed. Typing enables
 * the submit button only while the password length lies within the resource bounds, and the
 * checkbox toggles between plain and masked display. Submitting builds loader arguments from the
 * account phone number in the fragment arguments plus the typed password and restarts loader 3868.
 * onLoadFinished removes that loader and hides the progress indicator. It then either opens the
 * next step with a copy of the arguments or shows a toast for a failure, a wrong password, or no
 * retries left.
 */
package com.fenvinex.ezhan.resident.ui.account;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.task.AccountTask;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.utils.LoadingUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

/**
 * Step 1 of changing the phone number: the current password is checked (loader 3868,
 * account/verifypwd) for the account's phone number; when it matches, step 2
 * (ChangePhonenumberVerificationFragment) opens with the same account extras.
 */
public class ChangePhonenumberPasswordFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = ChangePhonenumberPasswordFragment.class.getCanonicalName();

    EditText mPasswordEditText;
    private CheckBox mCheckBox;
    Button mSubmitButton;
    /**
     * Fragment arguments set in onCreate. They supply the phone number sent for verification and
     * are copied into the next step's intent.
     */
    Bundle mBundle;

    /**
     * Length bounds read from resources in onCreate and compared by the text watcher on every
     * edit.
     */
    int PASSWORD_MIN_LENGTH;
    int PASSWORD_MAX_LENGTH;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBundle = getArguments();
        PASSWORD_MIN_LENGTH = getResources().getInteger(R.integer.password_min_length);
        PASSWORD_MAX_LENGTH = getResources().getInteger(R.integer.password_max_length);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, so the layout's root layout parameters are not
        // applied against the container.
        View v = inflater.inflate(R.layout.password, null);

        mPasswordEditText = (EditText) v.findViewById(R.id.passwordEditText);
        mCheckBox = (CheckBox) v.findViewById(R.id.checkBox);
        mSubmitButton = (Button) v.findViewById(R.id.submitButton);

        mPasswordEditText.addTextChangedListener(mPasswordWatcher);
        // Setting empty text after the watcher is attached runs the length check once with length
        // 0, so the button starts disabled whenever the minimum is above zero.
        mPasswordEditText.setText("");
        // Tag 277 is the value onClick switches on to recognise the submit button.
        mSubmitButton.setTag(Integer.valueOf(277));
        mSubmitButton.setOnClickListener(this);
        mCheckBox.setOnCheckedChangeListener(mCheckBoxListener);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the end call in onPause so the analytics screen time covers only the span
        // while the fragment is resumed.
        AnalyticsTracker.getInstance().startAccountChangePhonePasswordScreen();
    }

    @Override
    public void onPause() {
        AnalyticsTracker.getInstance().endAccountChangePhonePasswordScreen();
        super.onPause();
    }

    private TextWatcher mPasswordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // For example, with bounds of 6 and 16 a 5-character entry disables the button, 6 to
            // 16 characters enable it, and 17 disables it again.
            mSubmitButton.setEnabled(s.length() >= PASSWORD_MIN_LENGTH && s.length() <= PASSWORD_MAX_LENGTH);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private CompoundButton.OnCheckedChangeListener mCheckBoxListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // HideReturnsTransformationMethod shows the characters in plain text, while the
                // password method below masks them.
                mPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Switching the transformation method can move the cursor, so it is put back at the
            // end of the current text.
            mPasswordEditText.setSelection(mPasswordEditText.getText().toString().length());
        }
    };

    private LoaderManager.LoaderCallbacks<ResultException> mAccountLoaderCallbacks =
            new LoaderManager.LoaderCallbacks<ResultException>() {
                @Override
                public Loader<ResultException> onCreateLoader(int id, Bundle args) {
                    // The progress indicator is shown per loader id and hidden again in
                    // onLoadFinished.
                    LoadingUtils.showLoading(getActivity(), id);
                    // AccountTask receives the phone number and password placed in args by
                    // verifyPassword.
                    return new AccountTask(getActivity(), args);
                }

                @Override
                public void onLoadFinished(Loader<ResultException> loader, ResultException data) {
                    // If the fragment is no longer attached there is no activity to show results
                    // in, so the result is dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    // The finished loader is destroyed so its result is not delivered again, and
                    // the next submit starts a fresh task.
                    getActivity().getLoaderManager().destroyLoader(loader.getId());
                    LoadingUtils.hideLoading();

                    AccountTask task = (AccountTask) loader;
                    // The checks run in order: an invalid result shows its own error text, a
                    // finished count of 1 proceeds, a total count of zero or less reports
                    // exhausted retries, and anything else is a wrong password.
                    if (!data.isValid()) {
                        ToastUtils.showToast(getActivity(), data.toDisplayText());
                    } else if (task.getFinishedCount() == 1) {
                        // verifypwd_ret 1: the password matches.
                        startVerificationStep();
                    } else if (task.getTotalCount() <= 0) {
                        // No retries left.
                        ToastUtils.showToast(getActivity(), R.string.response_sys_error_account_pwd_retry_error);
                    } else {
                        // Wrong password with retries still remaining.
                        ToastUtils.showToast(getActivity(), R.string.response_sys_error_login_pwd_error);
                    }
                }

                @Override
                public void onLoaderReset(Loader<ResultException> loader) {
                }
            };

    private void verifyPassword() {
        Bundle param = new Bundle();
        // The phone number comes from the fragment arguments, not from user input.
        param.putString("extra.account.phonenum", mBundle.getString("extra.account.phonenum"));
        // Surrounding whitespace is trimmed before the password is sent.
        param.putString("extra.account.passwd", mPasswordEditText.getText().toString().trim());

        // initLoader reuses an existing loader with the same id and ignores the new arguments, so
        // the old one is destroyed first to make each submit check the newly typed password.
        getActivity().getLoaderManager().destroyLoader(3868);
        getActivity().getLoaderManager().initLoader(3868, param, mAccountLoaderCallbacks);
    }

    final void startVerificationStep() {
        Intent intent = new Intent(getActivity(), ChangePhonenumberActivity.class);
        // A copy of the arguments is used, so adding the fragment key leaves mBundle unchanged
        // while every account extra still reaches the next step.
        Bundle bundle = new Bundle(mBundle);
        bundle.putString("com.fenvinex.ezhan.resident.fragment", ChangePhonenumberVerificationFragment.TAG);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the Integer tag set in onCreateView; only 277 triggers the password check.
        switch ((Integer) v.getTag()) {
            case 277:
                verifyPassword();
                break;
            default:
                break;
        }
    }
}
