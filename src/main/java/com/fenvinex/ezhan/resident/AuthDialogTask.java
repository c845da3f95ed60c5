/*
 * Shows the authorization confirm dialog unless the application's shared confirmDialog is already
 * visible. It builds the dialog on the top activity, where it is non-cancelable, or on the
 * application context when no activity is in front. It then registers the application as the
 * callback and shows the dialog.
 */
package com.fenvinex.ezhan.resident;

import android.app.Activity;

import com.fenvinex.ezhan.resident.ui.activity.ActivityManager;
import com.fenvinex.ezhan.resident.utils.DialogUtils;

class AuthDialogTask implements Runnable {
	final WeijuApplication application;

	AuthDialogTask(WeijuApplication application) {
		this.application = application;
	}

	@Override
	public void run() {
		// A dialog that is already on screen is left alone, so repeated runs never stack a second
		// dialog.
		if (this.application.confirmDialog == null
				|| (!this.application.confirmDialog.isShowing())) {
			Activity ac = ActivityManager.instance().getTopActivity();
			
			if (ac != null) {
				application.confirmDialog = DialogUtils.createSimpleConfirmDialog(ac, 
						application.getResources().getString(R.string.common_comfirm_auth), 
						"auth");
				
				application.confirmDialog.setCancelable(false);
				
			} else {
				// 没有前台界面时使用应用上下文创建对话框
				application.confirmDialog = DialogUtils.createConfirmDialog(application.getApplicationContext(), 
						application.getResources().getString(R.string.common_comfirm_auth), 
						"auth");
			}
			
			application.confirmDialog.setCallback(application);
			application.confirmDialog.show();
		}
	}
}
