/*
 * Hosts the invitation list fragment in the screen's empty container, titled from an intent extra
 * or a default string. It reports the screen's start and end to analytics across resume and pause.
 */
package com.fenvinex.ezhan.resident.ui.discovery.invitation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.ui.activity.BaseActivity;

public class InvitationListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("com.fenvinex.ezhan.resident.title")) {
            setTitle(intent.getStringExtra("com.fenvinex.ezhan.resident.title"));
        } else {
            setTitle(R.string.discovery_item_invitation);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is looked up by its tag first, so after the activity is recreated the one
        // the manager restored is reused instead of a second copy being added.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                InvitationListFragment.TAG);
        if (fragment == null) {
            fragment = Fragment.instantiate(InvitationListActivity.this,
                    InvitationListFragment.class.getName(), null);
        }
        // An already added fragment is only shown; a new one is added under its tag so the lookup
        // finds it next time.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.emptyContainer, fragment, InvitationListFragment.TAG);
        }
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().startDiscoverInvitationScreen(this);
    }

    @Override
    protected void onPause() {
        AnalyticsTracker.getInstance().endDiscoverInvitationScreen(this);
        super.onPause();
    }
}
