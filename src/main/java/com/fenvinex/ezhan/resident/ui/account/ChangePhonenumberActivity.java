/*
 * Hosts one step of the phone number change flow. onCreate reads a fragment tag from the intent,
 * falls back to the password step when it is absent, and sets a title marked (1/2) or (2/2). It
 * then shows the matching fragment in the empty container.
 */
package com.fenvinex.ezhan.resident.ui.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.ui.activity.BaseActivity;

public class ChangePhonenumberActivity extends BaseActivity {

	public static final String TAG = ChangePhonenumberActivity.class
			.getCanonicalName();

	private String mCurrentTag;
	private String mExtraTag;
	private Bundle mBundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mExtraTag = getIntent().getStringExtra(
				"com.fenvinex.ezhan.resident.fragment");
		mBundle = getIntent().getExtras();

		// With no extra, or an empty one, the flow starts at the password step.
		if (TextUtils.isEmpty(mExtraTag)) {
			mExtraTag = ChangePhonenumberPasswordFragment.TAG;
		}

		String title = "";
		Class<?> clss = null;
		if (ChangePhonenumberPasswordFragment.TAG.equals(mExtraTag)) {
			clss = ChangePhonenumberPasswordFragment.class;
			title = getString(R.string.common_phonenumber_change) + "(1/2)";
		} else if (ChangePhonenumberVerificationFragment.TAG
				.equals(mExtraTag)) {
			clss = ChangePhonenumberVerificationFragment.class;
			title = getString(R.string.common_phonenumber_change) + "(2/2)";
		}
		setTitle(title);

		// The whole intent extras bundle becomes the fragment's arguments, so keys such as the
		// account key that the verification step reads reach it unchanged.
		updateContent(mExtraTag, clss, mBundle);
	}

	private void updateContent(String fragmentTag, Class<?> clss, Bundle bundle) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();

		Fragment fragment = Fragment.instantiate(this, clss.getName(), bundle);
		// replace removes whatever fragment the container held, so only the chosen step is shown.
		// The tag lets FragmentManager find it later by findFragmentByTag.
		transaction.replace(R.id.emptyContainer, fragment, fragmentTag);

		transaction.commit();
	}

}
