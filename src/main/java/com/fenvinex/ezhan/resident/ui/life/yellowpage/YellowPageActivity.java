/*
 * Hosts the yellow page list screen. The title comes from the title extra when the intent carries
 * one, else from a default string resource. The list fragment is placed in the emptyContainer
 * view, and analytics screen timing starts in onResume and ends in onPause.
 */
package com.fenvinex.ezhan.resident.ui.life.yellowpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.ui.activity.BaseActivity;

public class YellowPageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("com.fenvinex.ezhan.resident.title"))
			setTitle(intent.getStringExtra("com.fenvinex.ezhan.resident.title"));
		else
			setTitle(R.string.life_yellowpage_tille);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Looking the fragment up by its tag reuses one the fragment manager restored after
		// recreation, so the container does not get a second copy.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(YellowPageFragment.TAG);
		if (fragment == null) {
			fragment = Fragment.instantiate(this, YellowPageFragment.class.getName(), null);
		}
		if (fragment.isAdded())
			ft.show(fragment);
		else
			ft.add(R.id.emptyContainer, fragment, YellowPageFragment.TAG);
		ft.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsTracker.getInstance().startLifeYellowpageScreen(this);
	}

	@Override
	protected void onPause() {
		AnalyticsTracker.getInstance().endLifeYellowpageScreen(this);
		super.onPause();
	}
}
