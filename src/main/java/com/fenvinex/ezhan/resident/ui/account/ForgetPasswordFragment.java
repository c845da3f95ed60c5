/*
 * Takes a new password entered twice, with show/hide toggles, and submits it together with the
 * phone number and code carried in the fragment arguments. Two text watchers re-check both fields
 * on every edit and enable the submit button only for equal, in-range entries. A click goes
 * through onClick to submit, which restarts an AccountTask loader. Its callbacks show and hide a
 * loading indicator, then open the login screen with the account's phone number on success, or
 * toast the error text. Length bounds are read in onCreate, before the views and watchers exist.
 */
package com.fenvinex.ezhan.resident.ui.account;

import android.app.LoaderManager;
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
import com.fenvinex.ezhan.resident.WeijuApplication;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.task.AccountTask;
import com.fenvinex.ezhan.resident.utils.LoadingUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

public class ForgetPasswordFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = ForgetPasswordFragment.class.getCanonicalName();

    EditText mPasswordEditText1;
    EditText mPasswordEditText2;
    private CheckBox mCheckBox1;
    private CheckBox mCheckBox2;
    private Button mSubmitButton;

    private Bundle mBundle;

    /**
     * These are inclusive bounds on the trimmed password length, loaded from integer resources in
     * onCreate and zero before then.
     */
    private int PASSWORD_MIN_LENGTH;
    private int PASSWORD_MAX_LENGTH;

    private LoaderManager.LoaderCallbacks<ResultException> mAccountLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {

        @Override
        public Loader<ResultException> onCreateLoader(int id, Bundle args) {
            // Only loader id 3865, the one submit starts, shows the loading indicator. Any other
            // id still gets an AccountTask, but without the indicator.
            switch (id) {
                case 3865:
                    LoadingUtils.showLoading(getActivity(), 3865);
                    break;
                default:
                    break;
            }
            return new AccountTask(getActivity(), args);
        }

        @Override
        public void onLoadFinished(Loader<ResultException> arg0, ResultException result) {
            // The result can arrive after the fragment has been detached. Every later step needs
            // the activity.
            if (getActivity() == null) {
                return;
            }
            // Destroying the finished loader keeps the same result from being delivered again to
            // these callbacks.
            getActivity().getLoaderManager().destroyLoader(arg0.getId());
            // The cast holds because onCreateLoader returns an AccountTask for every id.
            AccountTask task = (AccountTask) arg0;
            switch (arg0.getId()) {
                case 3865:
                    LoadingUtils.hideLoading();
                    // On success the phone number comes from the task's account, not from this
                    // fragment's arguments.
                    if (result.isValid()) {
                        // 修改密码成功
                        WeijuApplication.getInstance().openLoginWithPhone(getActivity(),
                                task.account.getPhoneNumber());
                    } else {
                        ToastUtils.showToast(getActivity(), result.toDisplayText());
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<ResultException> arg0) {
        }
    };

    private TextWatcher mPasswordWatcher1 = new TextWatcher() {

        // Each watcher re-checks both fields, so editing either one re-evaluates the pair using
        // trimmed text.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            refreshSubmitButton(mPasswordEditText1.getText().toString().trim(), mPasswordEditText2
                    .getText().toString().trim());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };

    private TextWatcher mPasswordWatcher2 = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            refreshSubmitButton(mPasswordEditText1.getText().toString().trim(), mPasswordEditText2
                    .getText().toString().trim());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };

    CompoundButton.OnCheckedChangeListener mCheckBoxListener1 = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checked shows the characters as typed, and unchecked masks them.
            if (isChecked) {
                mPasswordEditText1.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
            } else {
                mPasswordEditText1.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
            }
            // Puts the cursor after the last character, so typing after a toggle appends to the
            // entry.
            mPasswordEditText1.setSelection(mPasswordEditText1.getText().toString().length());
        }
    };

    CompoundButton.OnCheckedChangeListener mCheckBoxListener2 = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                mPasswordEditText2.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
            } else {
                mPasswordEditText2.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
            }
            mPasswordEditText2.setSelection(mPasswordEditText2.getText().toString().length());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBundle = getArguments();

        // Read here so the bounds are set before onCreateView attaches the watchers that use them.
        PASSWORD_MIN_LENGTH = getResources().getInteger(R.integer.password_min_length);
        PASSWORD_MAX_LENGTH = getResources().getInteger(R.integer.password_max_length);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.password_forget, null);

        mPasswordEditText1 = (EditText) view.findViewById(R.id.passwordEditText1);
        mPasswordEditText2 = (EditText) view.findViewById(R.id.passwordEditText2);
        mCheckBox1 = (CheckBox) view.findViewById(R.id.checkBox1);
        mCheckBox2 = (CheckBox) view.findViewById(R.id.checkBox2);
        mSubmitButton = (Button) view.findViewById(R.id.submitButton);

        mPasswordEditText1.addTextChangedListener(mPasswordWatcher1);
        mPasswordEditText2.addTextChangedListener(mPasswordWatcher2);
        // Setting text after the watchers are attached runs refreshSubmitButton once. Empty fields
        // then fail the minimum check whenever that minimum is above zero, leaving the button
        // disabled.
        mPasswordEditText1.setText("");
        mPasswordEditText2.setText("");

        // The tag is how onClick tells this button apart, so it must match the case value there.
        mSubmitButton.setTag(Integer.valueOf(277));
        mSubmitButton.setOnClickListener(this);

        mCheckBox1.setOnCheckedChangeListener(mCheckBoxListener1);
        mCheckBox2.setOnCheckedChangeListener(mCheckBoxListener2);

        return view;
    }

    /**
     * Enables the button only when both trimmed entries lie within the bounds and are equal. With
     * bounds 6 and 16, "abc123" twice enables it, while "abc123" against "abc124", or two equal
     * 5-character entries, leave it disabled.
     */
    final void refreshSubmitButton(CharSequence s, String password) {
        if ((s.length() >= PASSWORD_MIN_LENGTH) && (s.length() <= PASSWORD_MAX_LENGTH)
                && (password.length() >= PASSWORD_MIN_LENGTH)
                && (password.length() <= PASSWORD_MAX_LENGTH) && s.equals(password)) {
            mSubmitButton.setEnabled(true);
        } else {
            mSubmitButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Unboxes the view's Integer tag, which is set in onCreateView.
        switch ((Integer) v.getTag()) {
            case 277:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        // 获取之前所输入的数据
        String phonenumber = mBundle.getString("com.fenvinex.ezhan.resident.phonenumber");
        String mcode = mBundle.getString("com.fenvinex.ezhan.resident.mcode");
        // Only the first field is sent, since the button is enabled only when both fields match.
        String passwd = mPasswordEditText1.getText().toString().trim();

        Bundle bundle = new Bundle();
        bundle.putString("extra.account.phonenum", phonenumber);
        bundle.putString("extra.account.passwd", passwd);
        bundle.putString("extra.account.mcode", mcode);

        // initLoader reuses an existing loader with the same id and ignores the new arguments.
        // Destroying it first makes each submit create a fresh AccountTask with the current
        // bundle.
        getActivity().getLoaderManager().destroyLoader(3865);
        getActivity().getLoaderManager().initLoader(3865, bundle,
                mAccountLoaderCallbacks);
    }
}
