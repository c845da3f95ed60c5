/*
 * Collects one line of text in a dialog that only its buttons can close, prefilled from the
 * arguments. onCreate reads the initial text, the hint and the maximum length (default 32),
 * onCreateView builds and wires the views, and onActivityCreated applies those values to the
 * field. A text watcher keeps OK enabled only for non-empty text and removes a just-typed
 * character when the text would contain any of : / \ < > * ? | or a double quote. Either button
 * closes the dialog and then reports its tag (304 for OK, 305 for Cancel) to the DialogCallback;
 * OK also passes the trimmed text under R.id.tag_first.
 */
package com.fenvinex.ezhan.resident.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;

public class TextInputDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = TextInputDialog.class.getCanonicalName();

    EditText mPWEditText;
    private TextView mCancelView;
    TextView mOKView;
    private String mDefaultString;
    private String mHintString;
    private int mEditMaxLength;
    private DialogCallback mCallback;

    public static TextInputDialog newInstance(Bundle args) {

        TextInputDialog fragment = new TextInputDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so the views exist. setText triggers the watcher, so a
        // non-empty default re-enables the OK button that onCreateView left disabled.
        mPWEditText.setText(mDefaultString);
        mPWEditText.setHint(mHintString);
        // The LengthFilter caps the field at mEditMaxLength characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(mEditMaxLength)};
        mPWEditText.setFilters(filters);
        // Places the cursor after the prefilled text.
        mPWEditText.setSelection(mPWEditText.length());
        int dialogWidth = getResources().getDimensionPixelSize(R.dimen.dialog_two_btn_width);
        getDialog().getWindow().setLayout(2 * dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        // A missing or empty string becomes "", so setText and setHint always get a non-null
        // value.
        mDefaultString = getArguments().getString("com.fenvinex.ezhan.resident.nickname");
        mHintString = getArguments().getString("com.fenvinex.ezhan.resident.hint");
        // Without a maxlength argument the field allows 32 characters.
        mEditMaxLength = getArguments().getInt("com.fenvinex.ezhan.resident.maxlength", 32);
        if (TextUtils.isEmpty(mDefaultString)) {
            mDefaultString = "";
        }
        if (TextUtils.isEmpty(mHintString)) {
            mHintString = "";
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        setStyle(DialogFragment.STYLE_NO_TITLE,R.style.CustomDialog);

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_text_input, null);

        mCancelView = (TextView) v.findViewById(R.id.leftTextView);
        mOKView = (TextView) v.findViewById(R.id.rightTextView);
        mPWEditText = (EditText) v.findViewById(R.id.pwEditText);

        mCancelView.setTag(305);
        mOKView.setTag(304);

        mCancelView.setText(R.string.general_cancel);
        mOKView.setText(R.string.general_ok);

        mCancelView.setOnClickListener(this);
        mOKView.setOnClickListener(this);

        mOKView.setEnabled(false);

        mPWEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    TextInputDialog.this.getDialog().getWindow().
                            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        mPWEditText.addTextChangedListener(new TextWatcher() {
            // Holds the text handed to beforeTextChanged so afterTextChanged can check it.
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() <= 0 ) {
                    mOKView.setEnabled(false);
                }else {
                    mOKView.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is skipped, so clearing the field never deletes anything.
                if (temp.length() > 0) {
                    // reject characters that are not allowed and remove the one just typed
                    selectionStart = mPWEditText.getSelectionStart();
                    selectionEnd = mPWEditText.getSelectionEnd();
                    // The pattern needs the whole text to be one or more characters from outside
                    // the forbidden set, so a single forbidden character anywhere makes the match
                    // fail.
                    if (!temp.toString().matches("[^:/\\\\<>*?|\"]+")) {
                        // Removes the character just before the cursor. Example: "ab" with the
                        // cursor at 2, typing "*" gives "ab*" with selectionStart 3, and delete(2,
                        // 3) leaves "ab".
                        s.delete(selectionStart - 1, selectionEnd);
                        mPWEditText.setError(getString(R.string.text_input_error));
                        mPWEditText.setText(s);
                        //now change the position of cursor also
                        int tempSelection = selectionStart - 1;
                        // The cursor is moved back only when the position is above 0 and within
                        // the text; at 0 it stays where setText left it.
                        if (tempSelection > 0 && tempSelection <= s.length())
                            mPWEditText.setSelection(tempSelection);
                    }
                }
            }
        });

        return v;
    }
    @Override
    public void onClick(View v) {
        int id = (Integer) v.getTag();

        if(id == 304) {
            // Trimmed before sending, so a value of only spaces arrives as "".
            String nickname = mPWEditText.getText().toString().trim();
            v.setTag(R.id.tag_first, nickname);
        }

        // Both buttons dismiss before the callback runs; getTag() still returns the fragment tag
        // afterwards.
        this.dismiss();

        if(mCallback != null){
            mCallback.callback(v, id, getTag());
        }
    }

    public void setCallback(final DialogCallback callback) {
        mCallback = callback;
    }

}
