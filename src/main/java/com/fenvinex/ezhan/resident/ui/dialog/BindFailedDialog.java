/*
 * Non-cancelable dialog fragment shown when binding fails, offering cancel and retry. onCreateView
 * inflates the failure layout, shows its two-button bar and hides the one-button bar.
 * onActivityCreated then tags the buttons (262 for retry, 263 for cancel), sets their texts and
 * the title, and registers the click listener. A click dismisses the dialog and then passes the
 * button, its tag and the fragment's tag to the callback, if one is set.
 */
package com.fenvinex.ezhan.resident.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;

/**
 *  绑定失败时提示, 提供重试或取消
 */
public class BindFailedDialog extends DialogFragment implements View.OnClickListener {
	public static final String TAG = BindFailedDialog.class.getCanonicalName();
	
	private TextView mTitleTextView;
	private View mContainerTwoBtns;
    private TextView mRetryTextView;
    private TextView mCancelTextView;
    private View mContainerOneBtn;
    private DialogCallback mCallback;

    /**
     * The arguments are attached before the fragment is added, as Fragment.setArguments requires.
     */
    public static BindFailedDialog newInstance(Bundle args) {
        BindFailedDialog dialog = new BindFailedDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches do not close it, so it closes through a button or a
        // call from code.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style is set before super builds the dialog, so the CustomDialog theme applies to
        // it.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialog);
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_failed, null);
        mTitleTextView = (TextView) root.findViewById(R.id.titleTextView);

        mContainerTwoBtns = root.findViewById(R.id.bottomContainerTwoBtns);
        mContainerTwoBtns.setVisibility(View.VISIBLE);
        mRetryTextView = (TextView) root.findViewById(R.id.rightTextView);
        mCancelTextView = (TextView) root.findViewById(R.id.leftTextView);
        mCancelTextView.setText(R.string.general_cancel);
        mRetryTextView.setText(R.string.general_retry);
        
        mContainerOneBtn = root.findViewById(R.id.bottomContainerOneBtn);
        mContainerOneBtn.setVisibility(View.GONE);

        return root;
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        
        // The tags are set only here, after onCreateView has found the views; onClick casts them
        // to Integer.
        mRetryTextView.setTag(262);
        mCancelTextView.setTag(263);
        
        mRetryTextView.setOnClickListener(this);
        mCancelTextView.setOnClickListener(this);
        
        mCancelTextView.setText(R.string.general_cancel);
        mRetryTextView.setText(R.string.general_retry);
        
        mTitleTextView.setText(R.string.bind_failed_title);
	}

	@Override
	public void onClick(View v) {
		int tag = (Integer) v.getTag();
		
		switch (tag) {
		default:
			break;
		}
		
		// Dismisses first, then reports; getTag() is the fragment tag given when it was shown, so
		// receivers can tell dialogs apart.
		this.dismiss();
    	if (mCallback != null) {
			mCallback.callback(v, tag, getTag());
		}
	}
	
	public void setCallback(DialogCallback callback) {
		mCallback = callback;
	}
}
