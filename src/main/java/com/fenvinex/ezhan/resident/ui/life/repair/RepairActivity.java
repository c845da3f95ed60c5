/*
 * Hosts one of three repair screens in a single container, choosing which one from a tag extra on
 * the launching intent, with a missing or empty tag falling back to the list screen. onCreate sets
 * the title from the intent extra or a default, then either reuses a fragment already registered
 * under the tag or creates one and adds it to R.id.emptyContainer. initView adds an add button
 * only for the list screen. Tapping that button (tag 258) starts this same activity again with the
 * submit tag, so each screen runs in its own activity instance.
 */
package com.fenvinex.ezhan.resident.ui.life.repair;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.ui.activity.BaseActivity;
import com.fenvinex.ezhan.resident.AppConfig;

public class RepairActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if ((intent != null) && (intent.hasExtra("com.fenvinex.ezhan.resident.title"))) {
            setTitle(intent.getStringExtra("com.fenvinex.ezhan.resident.title"));
        } else {
            setTitle(R.string.life_repair_title);
        }
        String fragTag = getIntent().getStringExtra("com.fenvinex.ezhan.resident.repair.tag");

        if ((fragTag == null) || (fragTag.isEmpty())) {
            fragTag = RepairListSubmitFragment.TAG;
        }
        String fragmentName;
        // Detail and submit replace any title from the intent extra, while the list keeps it. For
        // example, tag RepairSubmitFragment.TAG gives a RepairSubmitFragment titled
        // life_repair_title_add.
        if (RepairDetailFragment.TAG.equals(fragTag)) {
            fragmentName = RepairDetailFragment.class.getName();
            setTitle(R.string.life_repair_title_detail);
        } else if (RepairSubmitFragment.TAG.equals(fragTag)) {
            fragmentName = RepairSubmitFragment.class.getName();
            setTitle(R.string.life_repair_title_add);
        } else {
            fragmentName = RepairListSubmitFragment.class.getName();
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // After a configuration change the fragment manager has already restored the fragment
        // under this tag, so looking it up first keeps a second copy from being stacked on it.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragTag);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, fragmentName, null);

            // Only a new fragment takes the extra bundle: a restored one is already active, so
            // setArguments would throw, and it keeps the arguments it was saved with.
            if (getIntent().hasExtra("com.fenvinex.ezhan.resident.repair.bundle")) {
                fragment.setArguments(getIntent().getBundleExtra("com.fenvinex.ezhan.resident.repair.bundle"));
            }
        }
        // A restored fragment is already added and is only shown. A new one is added under fragTag
        // so the lookup above finds it next time.
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.emptyContainer, fragment, fragTag);
        }
        ft.commit();
    }

    @Override
    protected void initView() {
        super.initView();
        String fragTag = getIntent().getStringExtra("com.fenvinex.ezhan.resident.repair.tag");

        // Uses the same default as onCreate, so the add button appears exactly when the list
        // fragment is hosted.
        if ((fragTag == null) || (fragTag.isEmpty())) {
            fragTag = RepairListSubmitFragment.TAG;
        }
        if (RepairListSubmitFragment.TAG.equals(fragTag)) {
            addViewAdd();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Every view routed to this listener needs an Integer tag, or the unboxing cast throws.
        switch ((Integer) view.getTag()) {
            // tag of the add button
            case 258:
                startSubmitActivity();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().pauseLifeActivity(this);
    }

    @Override
    protected void onPause() {
        AnalyticsTracker.getInstance().resumeLifeActivity(this);
        super.onPause();
    }

    protected ImageView addViewAdd() {
        // Registers this activity as the button's listener under id 258, the value onClick
        // matches.
        return addViewButton(258, R.drawable.ic_repair_add, this);
    }

    private void startSubmitActivity() {
        Intent subIntent = new Intent(this, RepairActivity.class);
        subIntent.putExtra("com.fenvinex.ezhan.resident.repair.tag", RepairSubmitFragment.TAG);
        startActivity(subIntent);
        // The custom transition is used only when AppConfig.getEnabled() is true; otherwise the
        // default animation plays.
        if (AppConfig.getEnabled()) {
            overridePendingTransition(R.anim.a1,
                    R.anim.a2);
        }
    }
}
