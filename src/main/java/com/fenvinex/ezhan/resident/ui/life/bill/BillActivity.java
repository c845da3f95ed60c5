/*
 * Hosts the bill screen. It takes the window title from an intent extra, or uses a string resource
 * when the extra is absent. It then places a single BillFragment in the empty container. It
 * reports the screen's start and end to the analytics tracker on resume and pause.
 */
package com.fenvinex.ezhan.resident.ui.life.bill;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.ui.activity.BaseActivity;

public class BillActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("com.fenvinex.ezhan.resident.title")) {
            setTitle(intent.getStringExtra("com.fenvinex.ezhan.resident.title"));
        } else {
            setTitle(R.string.life_bill_tille);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment is looked up by tag first, so one restored by the framework after the
        // activity is recreated is reused rather than a second copy being added to the container.
        Fragment froFragment = (Fragment) getSupportFragmentManager().findFragmentByTag(BillFragment.TAG);
        if (froFragment == null) {
            froFragment = Fragment.instantiate(this, BillFragment.class.getName(), null);
        }
        if (froFragment.isAdded()) {
            ft.show(froFragment);
        } else {
            ft.add(R.id.emptyContainer, froFragment, BillFragment.TAG);
        }
        ft.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().startLifeBillScreen(this);
    }

    @Override
    protected void onPause() {
        // The end event is sent before super.onPause so that it pairs with the start event sent in
        // onResume.
        AnalyticsTracker.getInstance().endLifeBillScreen(this);
        super.onPause();
    }

}
