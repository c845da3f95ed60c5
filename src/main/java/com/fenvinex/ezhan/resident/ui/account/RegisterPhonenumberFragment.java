/*
 * Runs the phone-number step of registration. The next button is enabled only while the entered
 * number has exactly the configured length. Tapping it runs an AccountTask loader with id 3859
 * that checks the number. On success with the task's loading flag clear, a new RegisterActivity
 * opens on the verification step with the number added to the arguments; with the flag set, a
 * confirm dialog offers LoginVerificationActivity instead. A failed check shows the error text.
 */
package com.fenvinex.ezhan.resident.ui.account;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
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
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.ui.dialog.ConfirmDialog;
import com.fenvinex.ezhan.resident.ui.dialog.DialogCallback;
import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.utils.DialogUtils;
import com.fenvinex.ezhan.resident.utils.LoadingUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

public class RegisterPhonenumberFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = RegisterPhonenumberFragment.class.getCanonicalName();

    EditText mPhoneEditText;
    private Button mNextButton;
    private Bundle mBundle;

    /**
     * Exact required length, read from an integer resource; no other format check happens here.
     */
    private int PHONE_NUMBER_LENGTH;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBundle = getArguments();
        PHONE_NUMBER_LENGTH = getResources().getInteger(R.integer.phone_number_length);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.phonenumber_register, null);

        mPhoneEditText = (EditText) v.findViewById(R.id.phoneEditText);
        mNextButton = (Button) v.findViewById(R.id.nextButton);

        mPhoneEditText.addTextChangedListener(mPhoneWatcher);
        // Starts disabled; only the text watcher enables it.
        mNextButton.setEnabled(false);
        // onClick matches this button by the tag 280.
        mNextButton.setTag(Integer.valueOf(280));
        mNextButton.setOnClickListener(this);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().startRegisterVerificationScreen();
    }

    @Override
    public void onPause() {
        AnalyticsTracker.getInstance().endRegisterVerificationScreen();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The dialog reports its button presses to mGotoVerificationLoginCallback.
     */
    final void gotoVerificationLoginConfirm() {
        ConfirmDialog dialog = DialogUtils.createConfirmDialog(getActivity(),
                getString(R.string.account_register_goto_verification_login), "login_verification");
        dialog.setCallback(mGotoVerificationLoginCallback);
        dialog.show();
    }

    private DialogCallback mGotoVerificationLoginCallback = new DialogCallback() {
        @Override
        public void callback(View convertView, int buttonCode, Object data) {
            // Only button code 265 opens LoginVerificationActivity. The trimmed number goes in a
            // nested bundle under the bundle extra, not directly on the intent.
            if (buttonCode == 265) {
                Intent intent = new Intent(getActivity(), LoginVerificationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("com.fenvinex.ezhan.resident.phonenumber", mPhoneEditText.getText().toString().trim());
                intent.putExtra("com.fenvinex.ezhan.resident.bundle", bundle);
                startActivity(intent);
                // The custom enter and exit animations are used only when AppConfig enables them.
                if (AppConfig.getEnabled()) {
                    getActivity().overridePendingTransition(R.anim.a1, R.anim.a2);
                }
            }
        }
    };

    final void refreshNextButton(CharSequence s) {
        // Compared before trimming. With a length of 11, for example, typing the 11th digit
        // enables the button and a 12th disables it again.
        if (s.length() == PHONE_NUMBER_LENGTH) {
            mNextButton.setEnabled(true);
        } else {
            mNextButton.setEnabled(false);
        }
    }

    private TextWatcher mPhoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field itself rather than s; both hold the same current text at this point.
            refreshNextButton(mPhoneEditText.getText().toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private LoaderManager.LoaderCallbacks<ResultException> mAccountLoaderCallbacks =
            new LoaderManager.LoaderCallbacks<ResultException>() {
                @Override
                public Loader<ResultException> onCreateLoader(int id, Bundle args) {
                    Loader<ResultException> ret = null;
                    // Id 3859 is the only loader this fragment starts, and creating it shows the
                    // loading indicator.
                    if (id == 3859) {
                        LoadingUtils.showLoading(getActivity(), id);
                    }
                    ret = new AccountTask(getActivity(), args);
                    return ret;
                }

                @Override
                public void onLoadFinished(Loader<ResultException> loader, ResultException data) {
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().getLoaderManager().destroyLoader(loader.getId());
                    // The cast holds because onCreateLoader builds only AccountTask instances.
                    AccountTask task = (AccountTask)loader;
                    switch (loader.getId()) {
                        case 3859:
                            if (data.isValid()) {
                                // When the task's loading flag is set, the indicator is hidden and
                                // the confirm dialog is shown; otherwise the next step starts
                                // directly.
                                if (task.loading) {
                                    LoadingUtils.hideLoading();
                                    gotoVerificationLoginConfirm();
                                } else {
                                    startVerificationActivity();
                                }
                            } else {
                                LoadingUtils.hideLoading();
                                ToastUtils.showToast(getActivity(), data.toDisplayText());
                            }
                            break;
                    }
                }

                @Override
                public void onLoaderReset(Loader<ResultException> loader) {

                }
            };

    private void isRegByPhoneNumber() {
        String phoneNumber = mPhoneEditText.getText().toString().trim();
        Bundle param = new Bundle();
        param.putString("extra.account.phonenum", phoneNumber);
        // Destroying first makes a repeated tap run a new check instead of reusing the previous
        // loader.
        getActivity().getLoaderManager().destroyLoader(3859);
        getActivity().getLoaderManager().initLoader(
                3859, param, mAccountLoaderCallbacks);
    }

    final void startVerificationActivity() {
        Intent intent = new Intent(getActivity(), RegisterActivity.class);
        // The arguments are null when RegisterActivity had no extras, so a new bundle is made.
        if (mBundle == null) {
            mBundle = new Bundle();
        }
        String phonenumber = mPhoneEditText.getText().toString().trim();
        // The tag makes the new RegisterActivity show the verification fragment. Reusing the
        // bundle carries earlier arguments such as cmd forward.
        mBundle.putString("com.fenvinex.ezhan.resident.fragment", RegisterVerificationFragment.TAG);
        mBundle.putString("com.fenvinex.ezhan.resident.phonenumber", phonenumber);
        intent.putExtras(mBundle);
        startActivity(intent);
        if (AppConfig.getEnabled()) {
            getActivity().overridePendingTransition(R.anim.a1, R.anim.a2);
        }
    }

    @Override
    public void onClick(View v) {
        int tag = (Integer) v.getTag();
        switch (tag) {
            case 280:
                isRegByPhoneNumber();
                break;
        }
    }
}
