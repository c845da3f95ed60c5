/*
 * Posted to the UI thread to show one download percentage in the progress dialog's bar and text.
 */
package com.fenvinex.ezhan.resident.settings.upgrade;

import com.fenvinex.ezhan.resident.R;

class ProgressUpdater implements Runnable {
	final UpgradeProgressDialog dialog;
	final int progress;

	ProgressUpdater(UpgradeProgressDialog dialog, int progress) {
		this.dialog = dialog;
		this.progress = progress;
	}

	@Override
	public void run() {
		// Skips the update once the dialog is detached, because getString would then throw.
		if (!dialog.isAdded()) {
			return;
		}
		dialog.progressBar.setProgress(progress);
		String formatText = dialog.getString(R.string.setting_application_version_update_downloading);
		// A progress of 42 becomes the argument "42%" for the format string.
		String download = String.format(formatText, progress + "%");
		dialog.contentView.setText(download);
	}
}
