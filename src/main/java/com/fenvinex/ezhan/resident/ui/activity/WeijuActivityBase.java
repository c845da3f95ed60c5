/*
 * Registers each activity on ActivityManager's stack when it is created and removes it on destroy,
 * before the superclass teardown runs.
 */
package com.fenvinex.ezhan.resident.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class WeijuActivityBase extends FragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.instance().addActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		ActivityManager.instance().removeActivity(this);
		super.onDestroy();
	}
}
