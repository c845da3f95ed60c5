/*
 * Shows a non-cancelable prompt offering to upgrade to the version passed in its arguments.
 * onCreateView binds the views and gives each button its result code as a view tag.
 * onActivityCreated then fills the text from the version and decides from its update type whether
 * cancel is allowed. A tap on either button dismisses the dialog and hands that code, plus this
 * fragment's tag, to the callback.
 */
package com.fenvinex.ezhan.resident.settings.upgrade;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.cynonex.api.appversion.AppVersionNewestResponse;
import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.ui.dialog.DialogCallback;

public class UpgradeComfirmDialog extends DialogFragment implements OnClickListener {
	public static final String TAG = UpgradeComfirmDialog.class.getCanonicalName();
	public static final String REQUEST_VERSION = "com.fenvinex.ezhan.resident.version";
	
	public static final int RESULT_UPGRADE = 0x132;
	public static final int RESULT_CANCEL = 0x133;
	
	private TextView titleView;
	private TextView contentView;
	private TextView leftView;
	private TextView rightView;
	private DialogCallback callback;
	private AppVersionNewestResponse version;

	public static UpgradeComfirmDialog newInstance(Bundle args) {
		UpgradeComfirmDialog dialog = new UpgradeComfirmDialog();
		dialog.setArguments(args);		
		return dialog;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are expected from newInstance; without them getArguments is null and this line
		// throws.
		version = (AppVersionNewestResponse) getArguments().getSerializable(REQUEST_VERSION);		
		// Non-cancelable, so back presses and outside taps can't close it without a result code
		// reaching the callback.
		setCancelable(false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {		
		super.onActivityCreated(savedInstanceState);
		if (version != null) {
			int forceUpdate = version.getUpdateType();
			// Update type 2 disables cancel so only upgrade can be chosen, and type 1 allows both.
			// Any other type closes the dialog at once without calling the callback, leaving the
			// text unset.
			if (forceUpdate == 2) {
				leftView.setEnabled(false);
				
			} else if (forceUpdate == 1) {
				leftView.setEnabled(true);
				
			} else {
				dismiss();
				return;
			}
			
			titleView.setText(version.getTitle());
			contentView.setText(version.getDescription());
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The style must be set before super.onCreateDialog, because the base class reads the
		// theme when it builds the dialog.
		setStyle(STYLE_NO_TITLE, R.style.CustomDialog);
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_upgrade_comfirm, null);
		titleView = (TextView) v.findViewById(R.id.titleTextView);
		contentView = (TextView) v.findViewById(R.id.contentTextView);
		leftView = (TextView) v.findViewById(R.id.leftTextView);
		rightView = (TextView) v.findViewById(R.id.rightTextView);
		leftView.setText(R.string.general_cancel);
		rightView.setText(R.string.setting_application_version_update_rightnow);
		// onClick casts these tags back to Integer, so every view using this listener needs an
		// Integer tag.
		leftView.setTag(RESULT_CANCEL);
		rightView.setTag(RESULT_UPGRADE);
		leftView.setOnClickListener(this);
		rightView.setOnClickListener(this);
		return v;
	}
	

	public void setCallback(DialogCallback callback) {
		this.callback = callback;
	}
	

	@Override
	public void onClick(View v) {
		int result = (Integer) v.getTag();
		// Dismissing before the callback lets the activity show the next dialog without this one
		// still on screen.
		dismiss();
		if (callback != null) {
			callback.callback(v, result, getTag());
		}
	}
}
