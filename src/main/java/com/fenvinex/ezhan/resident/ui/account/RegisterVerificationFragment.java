/*
 * Drives the registration step where the user confirms a phone number with a verification code.
 * The number comes from the fragment arguments, and a code request is sent through an AccountTask
 * loader once the activity exists. On success the returned code is stored and a 60-second
 * countdown blocks new requests. Typing a code of the configured length enables Next, which
 * compares the input with the stored code and, on a match, opens RegisterActivity with the phone
 * number and code for the password step. The loader callbacks, timer and click handler share the
 * button-state fields.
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
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.task.AccountTask;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.ui.dialog.ConfirmDialog;
import com.fenvinex.ezhan.resident.ui.dialog.DialogCallback;
import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.utils.DialogUtils;
import com.fenvinex.ezhan.resident.utils.LoadingUtils;
import com.fenvinex.ezhan.resident.utils.StepHintUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

public class RegisterVerificationFragment  extends Fragment implements View.OnClickListener {

    public static final String TAG = RegisterVerificationFragment.class.getCanonicalName();

    private TextView mTipTextView;

    private TextView mPhoneTextView;
    EditText mVerificationEditText;
    Button mVerificationButton;
    private Button mNextButton;

    /**
     * Starts as the fragment arguments; startPasswordActivity later adds its keys to this same
     * bundle and sends it as the next screen's extras.
     */
    private Bundle mBundle;

    String mPhoneNumber = "";
    /**
     * Filled only by a successful code request; until then it is empty, so no typed code can match
     * in isValidMCode.
     */
    String mMCode = "";

    private int PHONE_NUMBER_LENGTH;
    private int MCODE_LENGTH;

    /**
     * True when no countdown is running; refreshVerificationButton turns this into the request
     * button's enabled state.
     */
    boolean mCountDownFinished = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments may be absent, in which case mPhoneNumber stays the empty string and that
        // value is sent with the request.
        mBundle = getArguments();
        if (mBundle != null) {
            mPhoneNumber = mBundle.getString("com.fenvinex.ezhan.resident.phonenumber");
        }

        // Both lengths come from integer resources; only MCODE_LENGTH is used, to decide when Next
        // may be pressed.
        PHONE_NUMBER_LENGTH = getResources().getInteger(R.integer.phone_number_length);
        MCODE_LENGTH = getResources().getInteger(R.integer.mcode_length);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.verification_register, null);

        mTipTextView = (TextView) view.findViewById(R.id.tipTextView);

        mPhoneTextView = (TextView) view.findViewById(R.id.phoneTextView);

        mVerificationEditText = (EditText) view.findViewById(R.id.verificationEditText);

        mVerificationButton = (Button) view.findViewById(R.id.verificationButton);

        mNextButton = (Button) view.findViewById(R.id.nextButton);

        StepHintUtils.showTip(getActivity(), R.string.account_register_verification_content, R.string.account_register_verification_tip, mTipTextView);

        mPhoneTextView.setText(mPhoneNumber);

        mVerificationEditText.addTextChangedListener(mVerificationWatcher);

        // Disabled here because a request starts in onActivityCreated; it comes back on a failed
        // request or when the countdown finishes.
        mVerificationButton.setEnabled(false);

        mNextButton.setEnabled(false);

        // onClick reads these Integer tags to tell the buttons apart, so a tag change must match a
        // case there.
        mVerificationButton.setTag(281);
        mNextButton.setTag(280);

        mVerificationButton.setOnClickListener(this);
        mNextButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here rather than in onCreate because the request uses the activity's LoaderManager.
        getVerificationCode();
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

        // Stops pending ticks, which would otherwise call getResources() and update views after
        // the fragment is gone.
        mVerificationCountDownTimer.cancel();
    }

    final void refreshVerificationButton() {
        mVerificationButton.setEnabled(mCountDownFinished);
    }
    /**
     * Reads the field's text, not the argument, but both hold the same content at this point.
     */
    private TextWatcher mVerificationWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            refreshNextButton(mVerificationEditText.getText().toString());
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * The check is on length only, not content; with a length resource of 6, five characters keep
     * Next disabled and a sixth enables it.
     */
    final void refreshNextButton(CharSequence text) {
        if (text.length() == MCODE_LENGTH) {
            mNextButton.setEnabled(true);
        } else {
            mNextButton.setEnabled(false);
        }
    }

    /**
     * Runs for 60000 ms, ticking about every 1000 ms, and is started only after a successful code
     * request.
     */
    CountDownTimer mVerificationCountDownTimer = new CountDownTimer(60000, 1000) {
        public void onTick(long millisUntilFinished) {
            // Integer division gives whole seconds, e.g. 59500 ms left shows as 59.
            String text = String.format(getResources().getString(R.string.common_mcode_countdown), millisUntilFinished / 1000);
            mVerificationButton.setText(text);
            mCountDownFinished = false;
            refreshVerificationButton();
        }


        public void onFinish() {
            mVerificationButton.setText(R.string.account_register_verification);
            mCountDownFinished = true;
            refreshVerificationButton();
        }
    };

    private LoaderManager.LoaderCallbacks<ResultException> mAccountLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {
        @Override
        public Loader<ResultException> onCreateLoader(int id, Bundle args) {
            return new AccountTask(getActivity(), args);
        }

        @Override
        public void onLoaderReset(Loader<ResultException> loader) {
        }

        @Override
        public void onLoadFinished(Loader<ResultException> loader, ResultException resultException) {
            // The result may arrive after the fragment has left its activity, and the steps below
            // need it.
            if (getActivity() == null) {
                return;
            }
            // Destroying the finished loader lets the next request with the same id build a new
            // task with fresh arguments instead of getting this result again.
            getActivity().getLoaderManager().destroyLoader(loader.getId());

            AccountTask task = (AccountTask) loader;

            switch (loader.getId()) {
                // Only results for the code-request id are handled; the loading indicator is
                // dismissed for both success and failure.
                case 3864: {
                    LoadingUtils.dismissLoading();
                    if (resultException.isValid()) {
                        mMCode = task.extraMessage;

                        // When the config flag is on, the received code is also typed into the
                        // field, which triggers the watcher and may enable Next.
                        if (AppConfig.getEnabled()) {
                            mVerificationEditText.setText(task.extraMessage);
                        }
                        mVerificationCountDownTimer.start();
                    } else {
                        ToastUtils.show(getActivity(), resultException.toDisplayText());
                        // mCountDownFinished is still true, since no countdown started, so this
                        // re-enables the request button.
                        refreshVerificationButton();
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        int tag = (Integer) v.getTag();
        switch (tag) {
            case 281: {
                getVerificationCode();
                break;
            }
            case 280: {
                // Trimmed before checking, so surrounding spaces do not cause a mismatch even
                // though the length check for Next counts them.
                String mCode = mVerificationEditText.getText().toString().trim();

                if (isValidMCode(mCode)) {
                    startPasswordActivity();
                } else {
                    ToastUtils.show(getActivity(), R.string.common_mcode_error);
                }
                break;
            }
        }
    }

    private DialogCallback mGotoVerificationLoginCallback = new DialogCallback() {

        @Override
        public void callback(View v, int buttonId, Object obj) {
            // Only the button id 265 acts; other buttons just close the dialog.
            if (buttonId == 265) {
                Intent loginIntent = new Intent(getActivity(), LoginVerificationActivity.class);

                Bundle loginBundle = new Bundle();
                loginBundle.putString("com.fenvinex.ezhan.resident.phonenumber", mPhoneNumber);

                loginIntent.putExtra("com.fenvinex.ezhan.resident.bundle", loginBundle);

                startActivity(loginIntent);
                if (AppConfig.getEnabled()) {
                    getActivity().overridePendingTransition(R.anim.a1, R.anim.a2);
                }
            }
        }
    };

    /**
     * Offers to switch to verification login; the callback above starts LoginVerificationActivity
     * with the same phone number.
     */
    private void gotoVerificationLoginConfirm() {
        ConfirmDialog dialog = DialogUtils.createConfirmDialog(getActivity(), getString(R.string.account_register_goto_verification_login), "login_verification");
        dialog.setCallback(mGotoVerificationLoginCallback);
        dialog.show();
    }

    /**
     * 根据手机号码判断是否注册
     */
    private void isRegByPhoneNumber() {
        String phoneNumber = mPhoneNumber;

        Bundle bundle = new Bundle();
        bundle.putString("extra.account.phonenum", phoneNumber);

        // Destroying before initLoader forces a new AccountTask; initLoader alone would reuse an
        // existing loader with the old bundle.
        getActivity().getLoaderManager().destroyLoader(3859);
        getActivity().getLoaderManager().initLoader(3859, bundle, mAccountLoaderCallbacks);
    }

    /**
     * 获取验证码
     */
    private void getVerificationCode() {
        String phoneNumber = mPhoneNumber;

        Bundle bundle = new Bundle();
        bundle.putString("extra.account.phonenum", phoneNumber);

        // Same destroy-then-init order as above, so each press of the request button sends a new
        // request for the current number.
        getActivity().getLoaderManager().destroyLoader(3864);
        getActivity().getLoaderManager().initLoader(3864, bundle, mAccountLoaderCallbacks);
    }

    /**
     * 跳转到设置密码页面
     */
    private void startPasswordActivity() {
        Intent registerIntent = new Intent(getActivity(), RegisterActivity.class);

        // Arguments may have been absent, so a bundle is created here to carry the extras.
        if (mBundle == null) {
            mBundle = new Bundle();
        }

        String phoneNumber = mPhoneNumber;

        mBundle.putString("com.fenvinex.ezhan.resident.fragment", RegisterPasswordFragment.TAG);
        mBundle.putString("com.fenvinex.ezhan.resident.phonenumber", phoneNumber);
        // Passes the typed code, already checked in onClick to equal mMCode, to the password step.
        mBundle.putString("com.fenvinex.ezhan.resident.mcode", mVerificationEditText.getText().toString().trim());

        registerIntent.putExtras(mBundle);
        startActivity(registerIntent);
        if (AppConfig.getEnabled()) {
            getActivity().overridePendingTransition(R.anim.a1, R.anim.a2);
        }
    }

    /**
     * 判断验证码是否正确
     */
    private boolean isValidMCode(String mCode) {
        // Plain string equality with the server's code; case and length must match exactly.
        if (mMCode.equals(mCode)) {
            return true;
        }

        return false;
    }
}
