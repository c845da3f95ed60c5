/*
 * Hosts the upgrade flow: it reads the newest-version response from the launching intent, shows
 * the confirmation dialog, and on its upgrade result swaps in the progress dialog that downloads
 * the package. Both dialogs report back through callback, which tells them apart by fragment tag,
 * because their upgrade and install result codes share one value. Cancelling or failing goes back,
 * and installing ends the process.
 */
package com.fenvinex.ezhan.resident.settings.upgrade;

import android.os.Bundle;
import android.view.View;

import com.cynonex.api.appversion.AppVersionNewestResponse;
import com.fenvinex.ezhan.resident.ui.activity.LifeCycleActivity;
import com.fenvinex.ezhan.resident.ui.dialog.DialogCallback;

public class UpgradeActivity extends LifeCycleActivity implements DialogCallback {
	private AppVersionNewestResponse version;
	private UpgradeComfirmDialog confirmDialog;
	private UpgradeProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without extras an empty bundle is used, so a missing version finishes the activity
		// instead of throwing.
		Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		version = (AppVersionNewestResponse) bundle.getSerializable(UpgradeComfirmDialog.REQUEST_VERSION);		
		if (version == null) {
			finish();
			
		} else {
			Bundle args = new Bundle();
			args.putSerializable(UpgradeComfirmDialog.REQUEST_VERSION, version);
			confirmDialog = UpgradeComfirmDialog.newInstance(args);
			confirmDialog.setCallback(this);
			confirmDialog.show(getSupportFragmentManager(), UpgradeComfirmDialog.TAG);
		}
	}

	@Override
	public void callback(View v, int resultCode, Object tag) {
		if (UpgradeComfirmDialog.TAG.equals(tag)) {			
			if (resultCode == UpgradeComfirmDialog.RESULT_UPGRADE) {
				// Dismisses any earlier progress dialog so only one download dialog is shown at a
				// time.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}				
				Bundle args = new Bundle();
				args.putSerializable(UpgradeComfirmDialog.REQUEST_VERSION, version);
				progressDialog = UpgradeProgressDialog.newInstance(args);
				progressDialog.setCallback(this);
				progressDialog.show(getSupportFragmentManager(), UpgradeProgressDialog.TAG);
				
			} else if (resultCode == UpgradeComfirmDialog.RESULT_CANCEL) {
				onBackPressed();				
			}			
		} else if (UpgradeProgressDialog.TAG.equals(tag)) {
			if (resultCode == UpgradeProgressDialog.RESULT_INSTALL) {				
				// Once the install intent has been started from the dialog, the app kills its own
				// process.
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
				
			} else {
				onBackPressed();
			}	
			
		} 
	}
}
