/*
 * Two-button confirmation dialog showing a message with cancel and OK. The caller passes a purpose
 * tag, such as one of the string constants here, and that tag comes back with every callback so
 * one receiver can serve many dialogs. onCreate builds the view, reapplies the stored cancelable
 * flag and sizes the window to twice dialog_two_btn_width. A button click dismisses the dialog and
 * reports 265 for OK or 263 for cancel, and a back press while cancelable reports 263 as well.
 */
package com.fenvinex.ezhan.resident.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    public static final String TAG = ConfirmDialog.class.getCanonicalName();
    
    /**
     * Purpose values a caller can pass as the constructor's tag.
     */
    public static final String LOGIN_VERIFICATION = "login_verification";
    
    public static final String EMPTY_APARTMENT = "empty_apartment";
    public static final String AHTH = "auth";
    public static final String CLEAR = "clear";
    public static final String CALL = "call";
    public static final String LOGOUT = "logout";

    public static final String REBIND = "rebind";
    public static final String UNBIND = "unbind";

	public static final String CLEAN_CACHE = "clean_cache";
    public static final String MODIFY_PORTRAIT = "modify_portrait";
    public static final String READ = "read";
    public static final String DELETE = "delete";
    public static final String SET_ALARM_MODE = "set_alarm_mode";
    public static final String ELEVATOR_CALL = "elevator_call";

	private DialogCallback mCallback;
	private Object mTag;
    private TextView mTitleTextView;
    private TextView mCancelTextView;
    private TextView mOKTextView;
	/**
	 * Starts as true and follows every setCancelable call, so onCreate and onBackPressed see the
	 * latest value.
	 */
	private boolean mCancelable = true;
    private String mMsg;

    /**
     * @param msg
     * @param Tag 表明Dialog 的用途
     * @param themeResId
     */
    public ConfirmDialog(Context context, String msg, Object Tag, int themeResId) {
        super(context, themeResId);
        mMsg = msg;
        /**
         * Tag 表明Dialog 的用途
         */
        mTag = Tag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The views exist only after this runs, on the first show or create.
        initView(getLayoutInflater());
        setCancelable(mCancelable);

        Context context = getContext();
        int w = context.getResources().getDimensionPixelSize(R.dimen.dialog_two_btn_width);
        // The window width is twice one button width, e.g. 150 px per button gives 300 px, and the
        // height wraps the content.
        getWindow().setLayout(2 * w, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void initView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.dialog_confirm, null);
        mTitleTextView = (TextView) root.findViewById(R.id.titleTextView);
        mCancelTextView = (TextView) root.findViewById(R.id.leftTextView);
        mOKTextView = (TextView) root.findViewById(R.id.rightTextView);
        mCancelTextView.setText(R.string.general_cancel);
        mOKTextView.setText(R.string.general_ok);

        // 265 for OK and 263 for cancel are the same values AlarmingView and BindFailedDialog give
        // their OK and cancel buttons.
        mOKTextView.setTag(265);
        mCancelTextView.setTag(263);

        mOKTextView.setOnClickListener(this);
        mCancelTextView.setOnClickListener(this);

        mTitleTextView.setText(mMsg);
        
        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        int tag = (Integer) v.getTag();
        switch (tag) {
            default:
                break;
        }

        // Dismisses before reporting; the third argument is the purpose tag from the constructor,
        // not the button's tag.
        dismiss();
        if (mCallback != null) {
            mCallback.callback(v, tag, mTag);
        }
    }

    /**
     * Null or empty strings keep the default labels, and calls made before onCreate are ignored
     * because the views are still null.
     */
    public void setButtonText(String cancel, String ok) {
    	if (!TextUtils.isEmpty(cancel) && mCancelTextView != null) {
			mCancelTextView.setText(cancel);
		}
    	if (!TextUtils.isEmpty(ok) && mOKTextView != null) {
			mOKTextView.setText(ok);
		}
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        mCancelable = flag;
    }
    
	/**
     * 按back键也算一次callback
     */
    @Override
    public void onBackPressed() {
    	// super closes the dialog only when it is cancelable; the callback then gets the cancel
    	// view and 263, exactly as if cancel were clicked.
    	super.onBackPressed();
    	if (mCancelable && mCallback != null) {
			mCallback.callback(mCancelTextView, 263, mTag);
		}
	}
    
    @Override
    public void dismiss() {
    	super.dismiss();
	}

	public void setCallback(DialogCallback callback) {
        this.mCallback = callback;
    }
}
