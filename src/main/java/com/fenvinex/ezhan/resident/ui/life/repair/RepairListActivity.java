/*
 * Hosts the user's repair requests as two swipeable tabs, submitted and done, and adds a toolbar
 * button that opens the repair submission screen. The title comes from an intent extra when one is
 * given, otherwise from a default string. The pager and tab strip are found in initView and wired
 * to their fragments in initData, which onCreate calls after super.onCreate. The click handler
 * routes taps by their Integer tag.
 */
package com.fenvinex.ezhan.resident.ui.life.repair;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.ui.activity.BaseActivity;
import com.fenvinex.ezhan.resident.ui.widget.PagerSlidingTabStrip;
import com.fenvinex.ezhan.resident.AppConfig;

import java.util.ArrayList;

public class RepairListActivity extends BaseActivity {
    private PagerSlidingTabStrip mTabStrip;
    private ViewPager mViewPager;
    private ArrayList<Fragment> mFragmentList;
    private RepaiPagerAdapter mViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("com.fenvinex.ezhan.resident.title"))
            setTitle(intent.getStringExtra("com.fenvinex.ezhan.resident.title"));
        else
            setTitle(R.string.life_repair_title);
        // initData uses mViewPager and mTabStrip, which only initView assigns, so initView must
        // have run by this point.
        initData();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_repair_list;
    }

    @Override
    protected void initView() {
        super.initView();
        mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabStrip);
        // Read in pixels from a dimension resource, so the value already reflects screen density.
        int textsize = getResources().getDimensionPixelSize(R.dimen.life_repair_tabstrip_text);
        mTabStrip.setTextSize(textsize);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        // Adds the add button with tag 258, which onClick maps to the submission screen.
        addViewAdd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().pauseLifeActivity(this);
        AnalyticsTracker.getInstance().startLifeRepairListScreen();
    }

    @Override
    protected void onPause() {
        AnalyticsTracker.getInstance().endLifeRepairListScreen();
        AnalyticsTracker.getInstance().resumeLifeActivity(this);
        super.onPause();
    }

    /**
     * The fragment order here sets the tab order and must match TITLES in the adapter: index 0 is
     * submitted, index 1 is done.
     */
    private void initData() {
        mFragmentList = new ArrayList<Fragment>();
        RepairListSubmitFragment unAcceptFragment = RepairListSubmitFragment.newInstance();
        RepairListDoneFragment doneFragment = RepairListDoneFragment.newInstance();
        mFragmentList.add(unAcceptFragment);
        mFragmentList.add(doneFragment);
        mViewAdapter = new RepaiPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mViewAdapter);
        mTabStrip.setViewPager(mViewPager);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every view routed here is expected to carry an Integer tag; only 258 is acted on.
        int code = (Integer) v.getTag();
        switch (code) {
            case 258:
                startSubmitActivity();
                break;
            default:
                break;
        }
    }

    protected ImageView addViewAdd() {
        return addViewButton(258, R.drawable.ic_repair_add, this);
    }

    private void startSubmitActivity() {
        Intent intent = new Intent(this, RepairActivity.class);
        intent.putExtra("com.fenvinex.ezhan.resident.repair.tag", RepairSubmitFragment.TAG);
        startActivity(intent);
        // The custom transition is applied only when AppConfig enables it. It has to follow
        // startActivity directly to affect this launch.
        if (AppConfig.getEnabled()) {
            overridePendingTransition(R.anim.a1, R.anim.a2);
        }
    }

    /**
     * Pages the prebuilt fragments. FragmentPagerAdapter keeps each page's fragment once created,
     * so getItem only returns the instance from the list it shares with the activity.
     */
    public class RepaiPagerAdapter extends FragmentPagerAdapter {
        private final int[] TITLES = new int[]{R.string.life_repair_listitem_submit, R.string.life_repair_listitem_done};
        private ArrayList<Fragment> mFragmentList;

        public RepaiPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
            super(fm);
            mFragmentList = fragmentList;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // TITLES has two entries, so a position past 1 would throw; the fragment list and this
            // array have to grow together.
            return getResources().getString(TITLES[position]);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }
}
