/*
 * Hosts both steps of the forgotten-password flow in one container. onCreate reads a fragment tag
 * and an argument bundle from the launching intent, sets a title numbered by step, and swaps in
 * the matching fragment. onResume and onPause bracket the visible period with analytics start and
 * end calls.
 */
package com.fenvinex.ezhan.resident.ui.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.ui.activity.BaseActivity;

public class ForgetPasswordActivity extends BaseActivity {
    public static final String TAG = ForgetPasswordActivity.class.getCanonicalName();

    private Bundle mBundle;
    private String mExtraTag;
    private String mCurrentTag;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        mExtraTag = getIntent().getStringExtra("com.fenvinex.ezhan.resident.fragment");
        mBundle = getIntent().getBundleExtra("com.fenvinex.ezhan.resident.bundle");
        // With no tag, or an empty one, the flow starts at the verification step.
        if (TextUtils.isEmpty(mExtraTag)) {
            mExtraTag = ForgetPasswordVerificationFragment.TAG;
        }

        String title = "";
        Class<?> favoriteClass = null;
        // The tag picks both the fragment class and the title suffix. For example,
        // ForgetPasswordFragment.TAG gives the forget-password title followed by "(2/2)".
        if (ForgetPasswordVerificationFragment.TAG.equals(mExtraTag)) {
            favoriteClass = ForgetPasswordVerificationFragment.class;
            title = getString(R.string.common_password_forget_title) + "(1/2)";
        } else if (ForgetPasswordFragment.TAG.equals(mExtraTag)) {
            favoriteClass = ForgetPasswordFragment.class;
            title = getString(R.string.common_password_forget_title) + "(2/2)";
        }
        setTitle(title);
        updateContent(mExtraTag, favoriteClass, mBundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().startLoginForgetPasswordScreen(this);
    }

    @Override
    protected void onPause() {
        // The end call runs before super.onPause, mirroring the start call made after
        // super.onResume.
        AnalyticsTracker.getInstance().endLoginForgetPasswordScreen(this);
        super.onPause();
    }

    private void updateContent(String tag, Class<?> targetFragClass, Bundle bundle) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container. The tag lets the new one be
        // looked up later, and the intent's bundle becomes its arguments.
        ft.replace(R.id.emptyContainer, Fragment.instantiate(this, targetFragClass.getName(), bundle), tag);
        ft.commit();
    }

}
