/*
 * Runs the password step. The typed password enables the submit button only while its length is
 * within configured bounds. Submit then either registers a new account or binds a new phone number
 * to an existing account, chosen by the cmd argument. Each request runs as a loader on the
 * activity's LoaderManager under a fixed id, and one callback object handles every finished loader
 * by its id. A successful registration chains into an auto-login loader whose result starts the
 * session and opens EntranceActivity. A successful rebind chains into an account-detail loader and
 * then returns to AccountDetailsActivity.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.Session;
import com.fenvinex.ezhan.resident.WeijuApplication;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.Account;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.task.AccountTask;
import com.fenvinex.ezhan.resident.task.LoginTask;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.ui.activity.EntranceActivity;
import com.fenvinex.ezhan.resident.utils.LoadingUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;
import com.fenvinex.ezhan.resident.voip.CallHelper;

public class RegisterPasswordFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = RegisterPasswordFragment.class.getCanonicalName();

    EditText mPasswordEditText;
    private CheckBox mCheckBox;
    Button mSubmitButton;
    Bundle mBundle;

    /**
     * Inclusive bounds read from integer resources in onCreate; onTextChanged compares the raw
     * text length against them.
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
        View v = inflater.inflate(R.layout.password, null);

        mPasswordEditText = (EditText)v.findViewById(R.id.passwordEditText);
        mCheckBox = (CheckBox)v.findViewById(R.id.checkBox);
        mSubmitButton = (Button)v.findViewById(R.id.submitButton);

        mPasswordEditText.addTextChangedListener(mPasswordWatcher);
        // The watcher is already attached, so setting the text sets the submit button's enabled
        // state from an empty password before any typing.
        mPasswordEditText.setText("");
        // onClick recognises this button by the tag 277.
        mSubmitButton.setTag(Integer.valueOf(277));
        mSubmitButton.setOnClickListener(this);
        mCheckBox.setOnCheckedChangeListener(mCheckBoxListener);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().startRegisterPasswordScreen();
    }

    @Override
    public void onPause() {
        AnalyticsTracker.getInstance().endRegisterPasswordScreen();
        super.onPause();
    }

    private TextWatcher mPasswordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Length is counted before trimming. With bounds 6 and 16, for example, 5 characters
            // disable the button and 6 through 16 enable it.
            if (s.length() >= PASSWORD_MIN_LENGTH && s.length() <= PASSWORD_MAX_LENGTH) {
                mSubmitButton.setEnabled(true);
            } else {
                mSubmitButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private CompoundButton.OnCheckedChangeListener mCheckBoxListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checked shows the password as plain text; unchecked masks it again.
            if (isChecked) {
                mPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Keeps the cursor at the end of the text after the display mode changes.
            mPasswordEditText.setSelection(mPasswordEditText.getText().toString().length());
        }
    };

    private LoaderManager.LoaderCallbacks<ResultException> mAccountLoaderCallbacks =
            new LoaderManager.LoaderCallbacks<ResultException>() {
                @Override
                public Loader<ResultException> onCreateLoader(int id, Bundle args) {
                    Loader<ResultException> ret = null;
                    // Id 3856 is the auto-login loader and gets a LoginTask. Every other id gets
                    // an AccountTask, and only the registration id 3858 shows the loading
                    // indicator here.
                    if (id == 3856) {
                        ret = new LoginTask(getActivity(), args);
                    } else {
                        if (id == 3858) {
                            LoadingUtils.showLoading(getActivity(), id);
                        }
                        ret = new AccountTask(getActivity(), args);
                    }
                    return ret;
                }

                @Override
                public void onLoadFinished(Loader<ResultException> loader, ResultException data) {
                    // The loader can finish after the fragment has left its activity, and
                    // everything below needs one.
                    if (getActivity() == null) {
                        return;
                    }
                    // Destroying the finished loader makes the next initLoader with the same id
                    // build a new task instead of handing back this result.
                    getActivity().getLoaderManager().destroyLoader(loader.getId());

                    switch (loader.getId()) {
                        case 3858:
                            // On success the loading indicator stays visible through autoLogin and
                            // is hidden when loader 3856 finishes.
                            if (data.isValid()) {
                                // track register event
                                AnalyticsTracker.getInstance().trackRegister();

                                autoLogin();
                            } else {
                                LoadingUtils.hideLoading();
                                int errorCode = data.getCode();
                                // Code 324 shows the account_register_registered message and opens
                                // login with the phone number from the arguments.
                                if (errorCode == 324) {
                                    ToastUtils.showToast(getActivity(), R.string.account_register_registered);

                                    String phonenumber = mBundle.getString(
                                            "com.fenvinex.ezhan.resident.phonenumber");
                                    WeijuApplication.getInstance().openLoginWithPhone(
                                            getActivity(), phonenumber);
                                } else {
                                    ToastUtils.showToast(getActivity(), data.toDisplayText());
                                }
                            }
                            break;

                        // Result of binding a new phone number; on success the details for the
                        // account key in the arguments are loaded next.
                        case 3862:
                            if (data.isValid()) {
                                String account = mBundle.getString("extra.account.key");
                                getAccountDetail(account);
                            } else {
                                ToastUtils.showToast(getActivity(), data.toDisplayText());
                            }
                            break;

                        // The result is not inspected; whatever it is, the user returns to
                        // AccountDetailsActivity.
                        case 3860:
                            backToAccountDetailsActivity();
                            break;

                        case 3856:
                            LoadingUtils.hideLoading();

                            // The session is started from the stored active account and user
                            // before the login result is looked at.
                            Session.start(SettingsStore.getActiveAccount(getActivity()),
                                    SettingsStore.getActiveUser(getActivity()));
                            Intent intent = new Intent(getActivity(), EntranceActivity.class);
                            intent.putExtra("com.fenvinex.ezhan.resident.jump.mainactivity", true);

                            // The auto-login extra is false after a successful login and true
                            // after most failures. Codes 265, 326 and 283 instead open a plain
                            // EntranceActivity without the jump extra and remove all call
                            // accounts. The break then skips finish, so this activity stays open.
                            if (data.isValid()) {
                                intent.putExtra("com.fenvinex.ezhan.resident.account.auto.login", false);
                            } else if (data.getCode() == 265
                                    || data.getCode() == 326
                                    || data.getCode() == 283) {
                                startActivity(new Intent(getActivity(), EntranceActivity.class));

                                CallHelper.getInstance().removeAllAccounts();
                                break;
                            } else {
                                intent.putExtra("com.fenvinex.ezhan.resident.account.auto.login", true);
                            }

                            getActivity().startActivity(intent);
                            getActivity().finish();
                            break;

                        default:
                            break;
                    }
                }

                @Override
                public void onLoaderReset(Loader<ResultException> loader) {

                }
            };

    /**
     * Sends the phone number and verification code from the arguments together with the trimmed
     * password. Destroying first discards any earlier loader 3858, so a repeated tap runs a fresh
     * request.
     */
    private void registerAccount() {
        String phonenumber = mBundle.getString("com.fenvinex.ezhan.resident.phonenumber");
        String password = mPasswordEditText.getText().toString().trim();
        String mcode = mBundle.getString("com.fenvinex.ezhan.resident.mcode");

        Bundle param = new Bundle();
        param.putString("extra.account.phonenum", phonenumber);
        param.putString("extra.account.passwd", password);
        param.putString("extra.account.mcode", mcode);

        getActivity().getLoaderManager().destroyLoader(3858);
        getActivity().getLoaderManager().initLoader(
                3858, param, mAccountLoaderCallbacks);
    }

    /**
     * Unlike registration, this sends the account key from the arguments instead of the
     * verification code.
     */
    private void updatePhonenumber() {
        String account = mBundle.getString("extra.account.key");
        String phonenumber = mBundle.getString("com.fenvinex.ezhan.resident.phonenumber");
        String password = mPasswordEditText.getText().toString().trim();

        Bundle param = new Bundle();
        param.putString("extra.account.key", account);
        param.putString("extra.account.phonenum", phonenumber);
        param.putString("extra.account.passwd", password);

        getActivity().getLoaderManager().destroyLoader(3862);
        getActivity().getLoaderManager().initLoader(
                3862, param, mAccountLoaderCallbacks);
    }

    /**
     * Loads details for the given account under loader id 3860; its result only triggers the
     * return to AccountDetailsActivity.
     */
    final void getAccountDetail(String account) {
        Bundle bundle = new Bundle();
        bundle.putString("extra.account.key", account);

        getActivity().getLoaderManager().destroyLoader(3860);
        getActivity().getLoaderManager().initLoader(
                3860, bundle, mAccountLoaderCallbacks);
    }

    /**
     * CLEAR_TOP brings an existing AccountDetailsActivity forward and removes the activities above
     * it in the task.
     */
    final void backToAccountDetailsActivity() {
        Intent intent = new Intent(getActivity(), AccountDetailsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the submit button uses this listener, and onCreateView gives it the Integer tag
        // 277.
        int tag = (Integer) v.getTag();
        switch (tag) {
            case 277:
                // A missing cmd argument means registration; any value other than 1 or 2 makes the
                // tap do nothing.
                int cmd = mBundle.getInt("com.fenvinex.ezhan.resident.cmd",
                        RegisterActivity.CMD_REGISTER_NEW_PHONE_NUMBER);
                if (cmd == RegisterActivity.CMD_REGISTER_NEW_PHONE_NUMBER) {
                    registerAccount();
                } else if (cmd == RegisterActivity.CMD_BIND_NEW_PHONE_NUMBER) {
                    updatePhonenumber();
                }
                break;
        }
    }

    final void autoLogin() {
        // If no active account is stored, no login loader starts.
        Account acc = SettingsStore.getActiveAccount(getActivity());
        if (acc != null) {
            // 自动登录
            String phonenumber = mBundle.getString("com.fenvinex.ezhan.resident.phonenumber");                   // 手机号
            // The height passed on is the display height minus the welcome bottom container. For
            // example, 1920 minus 150 gives 1770 pixels; both sizes go to LoginTask in the bundle.
            WindowManager wm = getActivity().getWindowManager();
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight() -
                    getResources().getDimensionPixelSize(R.dimen.welcome_bottom_container_height);
            Bundle param = new Bundle();
            param.putInt("extra.width", width);
            param.putInt("extra.height", height);
            param.putString("extra.account.phonenum", phonenumber);
            param.putString("extra.account.key", acc.getToken());
            param.putString("extra.account.token", acc.getPhone());
            getActivity().getLoaderManager().destroyLoader(3856);
            getActivity().getLoaderManager().initLoader(3856,
                    param, mAccountLoaderCallbacks);
        }
    }
}
