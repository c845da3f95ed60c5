/*
 * Hosts one step of the registration flow. onCreate reads a fragment tag from the launching intent
 * and picks the matching fragment class and a title ending in its step number. It then puts that
 * fragment in the empty container, with the whole extras bundle as its arguments. If no tag is
 * given, the verification step is shown. The phone-number fragment moves forward by starting a new
 * instance of this activity with the verification tag.
 */
package com.fenvinex.ezhan.resident.ui.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.ui.activity.BaseActivity;

public class RegisterActivity extends BaseActivity {
    public static final String TAG = RegisterActivity.class.getCanonicalName();

    /**
     * RegisterPasswordFragment reads these from the cmd argument to choose between registering and
     * binding a new phone number, and it treats 1 as the default.
     */
    public static final int CMD_REGISTER_NEW_PHONE_NUMBER = 1;
    public static final int CMD_BIND_NEW_PHONE_NUMBER = 2;

    private String mCurrentTag;
    private String mExtraTag;
    private Bundle mBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = "";
        Class<?> clazz = null;
        mExtraTag = getIntent().getStringExtra("com.fenvinex.ezhan.resident.fragment");
        // The full extras become the fragment's arguments, including the tag itself and any cmd or
        // phone number values.
        mBundle = getIntent().getExtras();
        if (TextUtils.isEmpty(mExtraTag)) {
            mExtraTag = RegisterVerificationFragment.TAG;
        }
        if (RegisterPhonenumberFragment.TAG.equals(mExtraTag)) {
            clazz = RegisterPhonenumberFragment.class;
            title = getString(R.string.account_register_title1) + "(1/3)";
        } else if (RegisterVerificationFragment.TAG.equals(mExtraTag)) {
            clazz = RegisterVerificationFragment.class;
            title = getString(R.string.account_register_title2) + "(2/3)";
        } else if (RegisterPasswordFragment.TAG.equals(mExtraTag)) {
            clazz = RegisterPasswordFragment.class;
            title = getString(R.string.account_register_title3) + "(3/3)";
        }
        // The title is empty only if the tag matched none of the three fragment tags.
        setTitle(title);
        updateContent(mExtraTag, clazz, mBundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().resumeActivity(this);
    }

    @Override
    protected void onPause() {
        AnalyticsTracker.getInstance().pauseActivity(this);
        super.onPause();
    }

    /**
     * replace removes any fragment already in the container, so only one step is shown at a time,
     * registered under the tag read from the intent.
     */
    private void updateContent(String tag, Class<?> clazz, Bundle bundle) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.replace(R.id.emptyContainer,
                Fragment.instantiate(this, clazz.getName(), bundle), tag);
        transaction.commit();
    }
}
