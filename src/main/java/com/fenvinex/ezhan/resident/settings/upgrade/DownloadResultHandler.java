/*
 * Runs on the UI thread to show how a download ended in the progress dialog. A valid result
 * enables install. A failure resets the bar, shows the error and turns the right button into a
 * back button.
 */
package com.fenvinex.ezhan.resident.settings.upgrade;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;

class DownloadResultHandler implements Runnable {
	final UpgradeProgressDialog dialog;
	final ResultException result;

	DownloadResultHandler(UpgradeProgressDialog dialog, ResultException result) {
		this.dialog = dialog;
		this.result = result;
	}

	@Override
	public void run() {
		if (result.isValid()) {
			dialog.contentView.setText(R.string.setting_application_version_downloaded);
			dialog.rightView.setEnabled(true);
			
		} else {
			dialog.progressBar.setProgress(0);
			dialog.contentView.setText(result.toDisplayText());
			dialog.rightView.setText(R.string.general_back);
			// Tag 0x100 matches neither RESULT_INSTALL nor RESULT_CANCEL, so a tap only dismisses
			// the dialog and reports 0x100, which UpgradeActivity treats as going back.
			dialog.rightView.setTag(0x100);
			dialog.rightView.setEnabled(true);
			
		} 
	}
}
