/*
 * Shows download progress for the chosen version and then lets the user install it.
 * onActivityCreated starts an ApkDownloader on its own thread with this dialog as listener.
 * onProgress and onComplete post ProgressUpdater and DownloadResultHandler to the progress bar so
 * that view changes run on the UI thread, which is why those views are package-visible. Install
 * stays disabled until a valid result enables it. A tap either launches the installer or cancels
 * the download, then dismisses the dialog and reports the result code to the callback.
 */
package com.fenvinex.ezhan.resident.settings.upgrade;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynonex.api.appversion.AppVersionNewestResponse;
import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.settings.ApkDownloader;
import com.fenvinex.ezhan.resident.settings.DownloadListener;
import com.fenvinex.ezhan.resident.ui.dialog.DialogCallback;

import java.io.File;

public class UpgradeProgressDialog extends DialogFragment implements OnClickListener, DownloadListener {
	public static final String TAG = UpgradeProgressDialog.class.getCanonicalName();
	
	/**
	 * Same value as UpgradeComfirmDialog.RESULT_UPGRADE, so callers must check the fragment tag
	 * before the code.
	 */
	public static final int RESULT_INSTALL = 0x132;

	private TextView titleView;
	TextView contentView;	
	ProgressBar progressBar;
	private TextView leftView;
	TextView rightView;
	private DialogCallback callback;
	private AppVersionNewestResponse version;
	/**
	 * Set only once onActivityCreated has started a download; while null there is nothing to
	 * cancel.
	 */
	private ApkDownloader downloader;
	
	public static UpgradeProgressDialog newInstance(Bundle args) {
		UpgradeProgressDialog dialog = new UpgradeProgressDialog();
		dialog.setArguments(args);		
		return dialog;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		version = (AppVersionNewestResponse) getArguments().getSerializable(UpgradeComfirmDialog.REQUEST_VERSION);
		setCancelable(false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {		
		super.onActivityCreated(savedInstanceState);
		if (version != null) {			
			int forceUpdate = version.getUpdateType();
			// Same update-type rule as the confirm dialog: 2 locks cancel, 1 allows it, and
			// anything else closes the dialog before any download starts.
			if (forceUpdate == 2) {
				leftView.setEnabled(false);
				
			} else if (forceUpdate == 1) {
				leftView.setEnabled(true);
				
			} else {
				dismiss();
				return;
			}
			
			// Install stays disabled until DownloadResultHandler sees a valid result.
			rightView.setEnabled(false);
			String formatText = getString(R.string.setting_application_version_update_downloading);
			String download = String.format(formatText, "0%");
			titleView.setText(version.getTitle());
			contentView.setText(download);
			progressBar.setProgress(0);
			progressBar.setSecondaryProgress(0);
			// The download runs off the UI thread, and this dialog is its listener for progress
			// and completion.
			downloader = new ApkDownloader(version, this);
			new Thread(downloader).start();
		}		
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		setStyle(STYLE_NO_TITLE, R.style.CustomDialog);
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_upgrade_progress, null);
		titleView = (TextView) v.findViewById(R.id.titleTextView);		
		contentView = (TextView) v.findViewById(R.id.contentTextView);
		progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		leftView = (TextView) v.findViewById(R.id.leftTextView);
		rightView = (TextView) v.findViewById(R.id.rightTextView);
		leftView.setText(R.string.general_cancel);
		rightView.setText(R.string.setting_application_version_install_rightnow);
		// Cancel reuses the confirm dialog's RESULT_CANCEL code, which onClick checks to stop the
		// download.
		leftView.setTag(UpgradeComfirmDialog.RESULT_CANCEL);
		rightView.setTag(RESULT_INSTALL);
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
		if (result == RESULT_INSTALL) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Opens the file at ApkDownloader.APK_PATH with the package-archive MIME type so the
			// system installer handles it.
			intent.setDataAndType(Uri.fromFile(new File(ApkDownloader.APK_PATH)), "application/vnd.android.package-archive");
			startActivity(intent);
			
		} else if (result == UpgradeComfirmDialog.RESULT_CANCEL && downloader != null) {
			downloader.cancel();
		}
		
		dismiss();
		if (callback != null) {
			callback.callback(v, result, getTag());
		}
	}
	
	@Override
	public void onProgress(int pros) {
		// post hands the update to the UI thread, since this listener method can be called from
		// the download thread.
		progressBar.post(new ProgressUpdater(this, pros));
	}
	
	@Override
	public void onComplete(ResultException result) {
		// A null result changes nothing on screen, so install stays disabled.
		if (result != null) {
			progressBar.post(new DownloadResultHandler(this, result));
		}
	}
}
