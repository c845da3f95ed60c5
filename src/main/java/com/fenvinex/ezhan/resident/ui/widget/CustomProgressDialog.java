/*
 * Untitled dialog showing a progress layout with an optional message, set when the dialog is
 * created or later through setMessage. The back key always closes it, and while LoadingUtils.mode
 * is 326 it first ends the ongoing VoIP call, conference or all calls.
 */
package com.fenvinex.ezhan.resident.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cynonex.voip.CynonexVoipManager;
import com.cynonex.voip.core.CynonexVoipCall;
import com.cynonex.voip.core.CynonexVoipCore;
import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.utils.LoadingUtils;

/**
 * @brief 自定义进度条对话框
 * 
 */
public class CustomProgressDialog extends Dialog {

	private Context mContext;

	private String mMsg;

	private TextView mMsgTextView;

	public CustomProgressDialog(Context contect, String msg) {
		super(contect, R.style.CustomDialog);
		mContext = contect;
		mMsg = msg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = getLayoutInflater();
		View contentView = inflater.inflate(R.layout.general_progress_dialog,
				null);
		mMsgTextView = (TextView) contentView.findViewById(R.id.msgTextView);
		// A null or empty message keeps the text from the layout.
		if (!TextUtils.isEmpty(mMsg)) {
			mMsgTextView.setText(mMsg);
		}
		setContentView(contentView);
	}

	public void setMessage(CharSequence msg) {
		// The text view exists only after onCreate has run, so call this after show().
		mMsgTextView.setText(msg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 屏蔽返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (LoadingUtils.mode == 326) {
				// The core is null once the manager is destroyed; otherwise a current call is
				// ended first, else a running conference, else every call.
				CynonexVoipCore evVoipCore = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
				if(evVoipCore != null) {
					CynonexVoipCall call = evVoipCore.getCurrentCall();
					if (null != call) {
						evVoipCore.terminateCall(call);  
					} else if (evVoipCore.isInConference()) {
						evVoipCore.terminateConference();  
					} else {
						evVoipCore.terminateAllCalls();
					}
				} 
			}
			dismiss();
			// Consumed so the dialog's default back handling does not also run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
