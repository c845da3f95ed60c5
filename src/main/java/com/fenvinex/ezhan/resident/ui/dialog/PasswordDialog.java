/*
 * Asks for a password in a dialog that back and outside touches cannot close, with Cancel and OK
 * text buttons and a checkbox that shows or hides the typed text. OK stays disabled while the
 * field is empty. On OK the trimmed text is attached to the clicked view under R.id.tag_first and
 * passed to the DialogCallback with tag 304. Cancel closes the dialog and reports tag 305. OK does
 * not close the dialog, so whoever owns the callback must dismiss it after OK.
 */
package com.fenvinex.ezhan.resident.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;

public class PasswordDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = PasswordDialog.class.getCanonicalName();

    EditText mPWEditText;
    private CheckBox mPWCheckBox;
    private TextView mCancelView;
    TextView mOKView;
    private DialogCallback mCallback;

    public static PasswordDialog newInstance(Bundle args) {

        PasswordDialog fragment = new PasswordDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int dialogWidth = getResources().getDimensionPixelSize(R.dimen.dialog_two_btn_width);
        // The window is twice the two-button dimension wide, for example 140 px becomes 280 px,
        // and its height wraps the content.
        getDialog().getWindow().setLayout(2 * dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);

    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the buttons can end the dialog; back and outside touches are ignored.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Set before super so the CustomDialog theme applies; the title is dropped both by
        // STYLE_NO_TITLE and by requestWindowFeature.
        setStyle(DialogFragment.STYLE_NO_TITLE,R.style.CustomDialog);

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_password, null);

        mCancelView = (TextView) v.findViewById(R.id.leftTextView);
        mOKView = (TextView) v.findViewById(R.id.rightTextView);
        mPWEditText = (EditText) v.findViewById(R.id.pwEditText);
        mPWCheckBox = (CheckBox) v.findViewById(R.id.pwCheckBox);

        mCancelView.setTag(305);
        mOKView.setTag(304);

        mCancelView.setText(R.string.general_cancel);
        mOKView.setText(R.string.general_ok);

        mCancelView.setOnClickListener(this);
        mOKView.setOnClickListener(this);

        // OK starts disabled because the field starts empty; the text watcher enables it.
        mOKView.setEnabled(false);

        mPWEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While the field has focus, the soft keyboard is kept visible.
                if(hasFocus) {
                    PasswordDialog.this.getDialog().getWindow().
                            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        mPWEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length check runs on the untrimmed text, so three spaces enable OK even
                // though the value sent to the callback is then empty.
                if(s.length() <= 0 ) {
                    mOKView.setEnabled(false);
                }else {
                    mOKView.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mPWCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //选择状态 显示明文
                    mPWEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //默认状态显示密码
                    mPWEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // 切换后将EditText光标置于末尾
                mPWEditText.setSelection(mPWEditText.getText().toString().length());
            }
        });
        return v;
    }
    @Override
    public void onClick(View v) {
        int id = (Integer) v.getTag();

        if(id == 304) {
            String nickname = mPWEditText.getText().toString().trim();
            // The value travels on the clicked view's tag, and the callback reads it back with
            // v.getTag(R.id.tag_first).
            v.setTag(R.id.tag_first, nickname);
        } else {
            // Any tag other than 304, which here means Cancel's 305, closes the dialog before the
            // callback runs.
            this.dismiss();
        }

        if(mCallback != null){
            mCallback.callback(v, id, getTag());
        }
    }

    public void setCallback(final DialogCallback callback) {
        mCallback = callback;
    }

}
