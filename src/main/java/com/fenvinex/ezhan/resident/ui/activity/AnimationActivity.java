package com.fenvinex.ezhan.resident.ui.activity;

import android.annotation.TargetApi;
import android.os.Build;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.AppConfig;

/**
 * Base class of the activities that play an exit animation when the Back key is pressed
 *
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AnimationActivity extends LifeCycleActivity {
	@Override
	public void onBackPressed() {
		// The transition is overridden after the back press so it applies to the finish just
		// started.
		super.onBackPressed();
		if (AppConfig.getEnabled()) 
			overridePendingTransition(R.anim.a3, R.anim.a4);
	}
}
