/*
 * Sends the user to WelcomActivity and finishes itself when WeijuApplication reports the app not
 * visible at creation; superclass creation runs first, so the activity is still registered before
 * it finishes.
 */
package com.fenvinex.ezhan.resident.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.fenvinex.ezhan.resident.WeijuApplication;
import com.fenvinex.ezhan.resident.utils.FileLogger;

public class LifeCycleActivity extends WeijuActivityBase {
	public static final String TAG = LifeCycleActivity.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean isActive = WeijuApplication.isAppVisible();
		if (!isActive) {
			FileLogger.logError(TAG, "Applicatino is not active.");
			startActivity(new Intent(this, WelcomActivity.class));
			finish();
		}
	}
}
