/*
 * Hosts the access monitor screen: onCreate sets the title and places AccessMonitorFragment in the
 * empty container through updateFragment, while onResume and onPause open and close an analytics
 * session for the monitor list screen.
 */
package com.fenvinex.ezhan.resident.ui.security.monitor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.ui.activity.BaseActivity;

public class AccessMonitorActivity extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.security_access_monitor_title);
        updateFragment(AccessMonitorFragment.TAG, AccessMonitorFragment.class, null);
    }

    /**
     * Replace removes any fragment already in the container, so calling this again swaps the page;
     * the tag lets the fragment be looked up later by name.
     */
    public void updateFragment(final String tag, final Class<?> clazz, final Bundle arguments) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = Fragment.instantiate(this, clazz.getName(), arguments);
        transaction.replace(R.id.emptyContainer, fragment, tag);
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().startSecurityMonitorListScreen(this);
    }

    @Override
    protected void onPause() {
        // The session is closed before super.onPause, mirroring onResume, which opens it only
        // after super.onResume.
        AnalyticsTracker.getInstance().endSecurityMonitorListScreen(this);
        super.onPause();
    }
    
}
