/*
 * Base for homepage fragments: it keeps the host as a MainActivity, shows a TextView holding its
 * tag unless a subclass overrides onCreateView, and reads apartment state through the host.
 */
package com.fenvinex.ezhan.resident.ui.homepage;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class HomepageBaseFragment extends Fragment {

	public static final String TAG = HomepageBaseFragment.class.getCanonicalName();

	MainActivity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainActivity or this cast throws ClassCastException.
		mActivity = (MainActivity)activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		TextView textView = new TextView(getActivity());
		textView.setText(getTAG());
		return textView;
	}

	public void loadDataAfterLogin() {
	}

	public void refreshData() {
	}

	public boolean isApartmentEmpty() {
		// mActivity is only set in onAttach, so this must run after the fragment is attached.
		return mActivity.isApartmentEmpty();
	}

	public String getTAG() {
		return TAG;
	}
}
