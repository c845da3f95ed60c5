/*
 * Shows a form with two password fields and lets the user change the password of the active
 * account. The form is inflated into the base layout's container before init() looks up its views,
 * so that order in onCreate matters. Both text watchers recheck the pair of entries on each edit,
 * and each checkbox toggles masking for one field. Submitting starts an AccountTask through the
 * LoaderManager, and its callback shows a toast and, on success, updates or starts the Session and
 * closes the screen.
 */
package com.fenvinex.ezhan.resident.ui.account;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.Account;
import com.fenvinex.ezhan.resident.task.AccountTask;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.ui.activity.BaseActivity;
import com.fenvinex.ezhan.resident.utils.ToastUtils;
import com.fenvinex.ezhan.resident.Session;

public class ResetPasswordActivity extends BaseActivity {

    public static final String TAG = ResetPasswordActivity.class.getCanonicalName();

    EditText mPasswordEditText1;
    EditText mPasswordEditText2;

    private CheckBox mCheckBox1;
    private CheckBox mCheckBox2;

    private Button mSubmitButton;

    private Bundle mBundle;

    /**
     * Inclusive length bounds for both fields, read from integer resources in init(), so they are
     * zero until init() runs.
     */
    private int PASSWORD_MIN_LENGTH;
    private int PASSWORD_MAX_LENGTH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBundle = getIntent().getExtras();

        setTitle(R.string.common_password_reset_title);

        // Must run before init(): the findViewById calls there only find fields that live in the
        // inflated password_reset layout.
        addOtherView();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with the end call in onPause so the analytics screen time covers only the visible
        // period.
        AnalyticsTracker.getInstance().startAccountChangePasswordScreen(this);
    }

    @Override
    protected void onPause() {
        AnalyticsTracker.getInstance().endAccountChangePasswordScreen(this);

        super.onPause();
    }

    private void addOtherView() {
        // With a null parent the layout root's layout_ attributes are ignored, and addView gives
        // it the container's default params.
        View view = getLayoutInflater().inflate(R.layout.password_reset, null);

        ((ViewGroup)findViewById(R.id.emptyContainer)).addView(view);
    }

    private void init() {
        PASSWORD_MIN_LENGTH = getResources().getInteger(R.integer.password_min_length);
        PASSWORD_MAX_LENGTH = getResources().getInteger(R.integer.password_max_length);

        mPasswordEditText1 = (EditText) findViewById(R.id.passwordEditText1);
        mPasswordEditText2 = (EditText) findViewById(R.id.passwordEditText2);

        mCheckBox1 = (CheckBox) findViewById(R.id.checkBox1);
        mCheckBox2 = (CheckBox) findViewById(R.id.checkBox2);

        mSubmitButton = (Button) findViewById(R.id.submitButton);

        // Watchers are attached before the setText("") calls below, so clearing the fields also
        // runs refreshSubmitButton on two empty strings.
        mPasswordEditText1.addTextChangedListener(mPasswordWatcher1);
        mPasswordEditText2.addTextChangedListener(mPasswordWatcher2);

        mPasswordEditText1.setText("");
        mPasswordEditText2.setText("");

        // onClick routes by this Integer tag, with the activity itself as listener; the same
        // constant is matched in its switch.
        mSubmitButton.setTag(277);

        mSubmitButton.setOnClickListener(this);

        mCheckBox1.setOnCheckedChangeListener(mCheckBoxListener1);
        mCheckBox2.setOnCheckedChangeListener(mCheckBoxListener2);
    }

    private TextWatcher mPasswordWatcher1 = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads both fields instead of s, so an edit to either one re-evaluates the whole
            // pair.
            refreshSubmitButton(mPasswordEditText1.getText().toString().trim(), mPasswordEditText2.getText().toString().trim());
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
            refreshSubmitButton(mPasswordEditText1.getText().toString().trim(), mPasswordEditText2.getText().toString().trim());
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Enables only when both trimmed lengths lie within the inclusive bounds; with bounds 6 and
     * 16, "abc12 " trims to 5 and keeps the button disabled.
     */
    final void refreshSubmitButton(CharSequence pwd1, String pwd2) {
        if (pwd1.length() >= PASSWORD_MIN_LENGTH && pwd1.length() <= PASSWORD_MAX_LENGTH
                && pwd2.length() >= PASSWORD_MIN_LENGTH && pwd2.length() <= PASSWORD_MAX_LENGTH) {
            mSubmitButton.setEnabled(true);
        } else {
            mSubmitButton.setEnabled(false);
        }
    }

    CompoundButton.OnCheckedChangeListener mCheckBoxListener1 = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            if (checked) {
                // A checked box shows the text plainly, and an unchecked one masks it again.
                mPasswordEditText1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mPasswordEditText1.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            // Puts the cursor back at the end of the text after the transformation method is
            // swapped.
            mPasswordEditText1.setSelection(mPasswordEditText1.getText().toString().length());
        }
    };

    CompoundButton.OnCheckedChangeListener mCheckBoxListener2 = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            if (checked) {
                mPasswordEditText2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mPasswordEditText2.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            mPasswordEditText2.setSelection(mPasswordEditText2.getText().toString().length());
        }
    };


    @Override
    public void onClick(View v) {
        // Every view that reaches here must carry an Integer tag; any tag other than 277 goes to
        // BaseActivity.onClick.
        int tag = (Integer) v.getTag();
        switch (tag) {
            case 277: {
                submit();
                break;
            }
            default: {
                super.onClick(v);
                break;
            }
        }
    }

    /**
     * 提交修改密码的数据
     */
    private void submit() {
        resetNewPassword();
    }

    /**
     * 修改密码
     */
    private void resetNewPassword() {
        // With no active account the submit does nothing and gives no feedback.
        Account account = SettingsStore.getActiveAccount(this);
        if (account != null) {
            // The first field is sent as the old password and the second as the new one.
            String newPwd = mPasswordEditText2.getText().toString().trim();
            String oldPwd = mPasswordEditText1.getText().toString().trim();

            Bundle bundle = new Bundle();
            // The account's getAvatar() value is what goes under the phone number key.
            bundle.putString("extra.account.phonenum", account.getAvatar());
            bundle.putString("extra.account.oldpwd", oldPwd);
            bundle.putString("extra.account.passwd", newPwd);

            // Destroying first forces a new loader built from this bundle; initLoader alone would
            // reuse an existing loader with this id and ignore the new arguments.
            getLoaderManager().destroyLoader(3865);
            getLoaderManager().initLoader(3865, bundle, mAccountLoaderCallbacks);
        }
    }

    private LoaderManager.LoaderCallbacks<ResultException> mAccountLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {
        @Override
        public Loader<ResultException> onCreateLoader(int id, Bundle args) {
            // The task receives the bundle built in resetNewPassword as its input.
            return new AccountTask(ResetPasswordActivity.this, args);
        }

        @Override
        public void onLoaderReset(Loader<ResultException> loader) {
        }

        @Override
        public void onLoadFinished(Loader<ResultException> loader, ResultException resultException) {
            // Destroying the loader here stops the same result from being delivered again and lets
            // the next submit start fresh.
            getLoaderManager().destroyLoader(loader.getId());

            // The cast gives access to the task's account field, used when updating the session.
            AccountTask task = (AccountTask) loader;

            switch (loader.getId()) {
                case 3865: {
                    // isValid() marks success; on failure the text from toDisplayText() is shown
                    // and the screen stays open.
                    if (resultException.isValid()) {
                        ToastUtils.show(ResetPasswordActivity.this, R.string.common_password_reset_success);

                        Session session = Session.getInstance();
                        // An existing session gets its token set from the task account's phone;
                        // otherwise a new session starts from the stored active account and user.
                        if (session != null) {
                            Session.getInstance().setToken(task.account.getPhone());
                        } else {
                            Session.start(SettingsStore.getActiveAccount(ResetPasswordActivity.this), SettingsStore.getActiveUser(ResetPasswordActivity.this));
                        }

                        finish();
                    } else {
                        ToastUtils.show(ResetPasswordActivity.this, resultException.toDisplayText());
                    }
                    break;
                }
            }
        }
    };

}
