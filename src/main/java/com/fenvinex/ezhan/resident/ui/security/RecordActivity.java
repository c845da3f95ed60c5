/*
 * Hosts the security record screens for one record kind: alarm, arrival or call, chosen by the
 * fragment tag extra. Each kind is a two-page vertical pager, with a count page at index 0 and a
 * record list at index 1. When the user leaves the count page, onPageSelected hands its statistics
 * to the list page and switches analytics screens. mCurrentItem tracks the visible page, and it
 * decides what clear and mark-read act on and which analytics screen onPause ends. A boolean extra
 * chooses between list mode and a details mode fed by a serialized record in the extras.
 */
package com.fenvinex.ezhan.resident.ui.security;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.task.AlarmRecordLoader;
import com.fenvinex.ezhan.resident.task.ArrivedRecordLoader;
import com.fenvinex.ezhan.resident.task.CallRecordTask;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.ui.activity.DataListInterface;
import com.fenvinex.ezhan.resident.ui.activity.ListBaseActivity;
import com.fenvinex.ezhan.resident.ui.fragment.DataLoaderFragment;
import com.fenvinex.ezhan.resident.ui.security.alarm.AlarmCountFragment;
import com.fenvinex.ezhan.resident.ui.security.alarm.AlarmRecordFragment;
import com.fenvinex.ezhan.resident.ui.security.arrived.ArrivedCountFragment;
import com.fenvinex.ezhan.resident.ui.security.arrived.ArrivedRecordFragment;
import com.fenvinex.ezhan.resident.ui.security.call.CallCountFragment;
import com.fenvinex.ezhan.resident.ui.security.call.CallRecordFragment;
import com.fenvinex.ezhan.resident.ui.widget.viewpager.VerticalViewPager;
import com.fenvinex.ezhan.resident.utils.DeviceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecordActivity extends ListBaseActivity implements DataListInterface {

    /**
     * Fragment tag read from the intent. It decides the title, the pager pages and the analytics
     * calls. An empty or unknown tag leaves the pager with no adapter.
     */
    private String mExtraTag;
    private Bundle mBundle;
    /**
     * The last record-list fragment found by onClear or onRead. It is kept between calls rather
     * than reset.
     */
    private DataLoaderFragment mCurrentFragment;
    private String mCurrentTag;
    /**
     * Fragment that showDetails shows or adds into emptyContainer.
     */
    private Fragment mDetailsFragment;
    private VerticalViewPager mVerticalViewPager;
    /**
     * Index of the visible page: 0 is the count page and 1 the list. It starts at 0 and only
     * onPageSelected changes it.
     */
    int mCurrentItem;
    /**
     * Stays null until addContentView recognises the tag. onClear and onRead check for null before
     * using it.
     */
    RecordFragmentPager mFragmentPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to true, so an intent without this extra opens list mode.
        boolean isTable = getIntent().getBooleanExtra("com.fenvinex.ezhan.resident.args", true);
        mBundle = getIntent().getExtras();
        if (isTable) {
            // In list mode the extras may be absent. A fresh bundle gives the sync flag below
            // somewhere to go.
            if (mBundle == null) {
                mBundle = new Bundle();
            }
            boolean syncServer = getIntent()
                    .getBooleanExtra("com.fenvinex.ezhan.resident.sync.server", false);
            // Copies the sync flag into mBundle; it is false when the intent lacks it.
            mBundle.putBoolean("com.fenvinex.ezhan.resident.sync.server", syncServer);
            showDataList();
        } else {
            Serializable object = null;
            // A missing record key leaves object null, and showDetails then returns without doing
            // anything.
            if (mBundle.containsKey("com.fenvinex.ezhan.resident.arrivedrecord")) {
                object = mBundle.getSerializable("com.fenvinex.ezhan.resident.arrivedrecord");
            }
            showDetails(object);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        initOperationView();
        addContentView();
    }

    private void addContentView() {
        // This tag drives the title, the choice of pager pages here, and the analytics calls in
        // onResume and onPause.
        mExtraTag = getIntent().getStringExtra("com.fenvinex.ezhan.resident.fragment");
        ViewGroup rootView = (ViewGroup) findViewById(R.id.emptyContainer);
        // Inflated against rootView so it gets that container's layout params, but not attached
        // yet; it is added explicitly at the end.
        View recordView = getLayoutInflater().inflate(
                R.layout.security_record_content_act, rootView,
                false);
        mVerticalViewPager = (VerticalViewPager) recordView.findViewById(R.id.security_record_vertical_viewpager);
        // onPageSelected reads mFragmentPager, and only the init methods below assign it.
        mVerticalViewPager.setOnPageChangeListener(mPageChangeListener);
        // A null or unmatched tag sets no title and no adapter, but the empty content view is
        // still added.
        if(AlarmRecordFragment.TAG.equals(mExtraTag)) {
            setTitle(R.string.security_alarm_title);
            initAlarmRecordFragments(mVerticalViewPager);
        } else if (ArrivedRecordFragment.TAG.equals(mExtraTag)) {
            setTitle(R.string.security_arrived_title);
            initArrivedRecordFragments(mVerticalViewPager);
        }else if (CallRecordFragment.TAG.equals(mExtraTag)) {
            setTitle(R.string.security_call_title);
            initCallRecordFragments1(mVerticalViewPager);
        }

        rootView.addView(recordView);
    }

    @Override
    protected void onResume() {
        // Pending notifications are cancelled each time the screen returns to the front.
        DeviceUtils.cancelNotifications(this);
        AnalyticsTracker.getInstance().pauseSecurityActivity(this);
        // Starts the count-page analytics screen for this record kind.
        if(AlarmRecordFragment.TAG.equals(mExtraTag)) {
            AnalyticsTracker.getInstance().startSecurityRecordAlarmScreen();
        } else if (ArrivedRecordFragment.TAG.equals(mExtraTag)) {
            AnalyticsTracker.getInstance().startSecurityRecordArriveScreen();
        } else if (CallRecordFragment.TAG.equals(mExtraTag)) {
            AnalyticsTracker.getInstance().startSecurityRecordCallScreen();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Ends the analytics screen of the visible page. Index 1 ends the list screen; any other
        // index ends the count screen.
        if(AlarmRecordFragment.TAG.equals(mExtraTag)) {
            if (mCurrentItem == 1) {
              AnalyticsTracker.getInstance().endSecurityRecordAlarmListScreen();
            } else {
               AnalyticsTracker.getInstance().endSecurityRecordAlarmScreen();
            }
        } else if (ArrivedRecordFragment.TAG.equals(mExtraTag)) {
            if (mCurrentItem == 1) {
                AnalyticsTracker.getInstance().endSecurityRecordArriveListScreen();
            } else {
                AnalyticsTracker.getInstance().endSecurityRecordArriveScreen();
            }
        } else if (CallRecordFragment.TAG.equals(mExtraTag)) {
            if (mCurrentItem == 1) {
                AnalyticsTracker.getInstance().endSecurityRecordCallListScreen();
            } else {
                AnalyticsTracker.getInstance().endSecurityRecordCallScreen();
            }
        }
        AnalyticsTracker.getInstance().resumeSecurityActivity(this);
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onClear() {
        String tag = null;
        // The bounds check keeps getItem from failing when the pager holds no page at
        // mCurrentItem.
        if (mFragmentPager != null && mCurrentItem < mFragmentPager.getCount()) {
            Fragment fragment = mFragmentPager.getItem(mCurrentItem);
            // Each record list page sets its own tag; a count page leaves tag null and nothing is
            // cleared.
            if (fragment instanceof ArrivedRecordFragment) {
                tag = ArrivedRecordFragment.TAG;
                mCurrentFragment = (DataLoaderFragment) fragment;
            } else if (fragment instanceof AlarmRecordFragment) {
                tag = AlarmRecordFragment.TAG;
                mCurrentFragment = (DataLoaderFragment) fragment;
            } else if (fragment instanceof CallRecordFragment) {
                tag = CallRecordFragment.TAG;
                mCurrentFragment = (DataLoaderFragment) fragment;
            }
        }
        // mCurrentFragment keeps its last value across calls, but tag is null unless the current
        // page is a record list.
        if (mCurrentFragment != null) {
            // Clearing also needs a non-empty list, so an empty list shows no confirmation. Each
            // cast matches its tag, because the tag is only non-null right after mCurrentFragment
            // is set to that type. The argument is the confirmation message resource for that
            // kind.
            if (AlarmRecordFragment.TAG.equals(tag)
                    && !((AlarmRecordFragment) mCurrentFragment).isEmpty()) {
                mCurrentFragment.clear(R.string.common_confirm_clear_alarm);
            } else if (ArrivedRecordFragment.TAG.equals(tag)
                    && !((ArrivedRecordFragment) mCurrentFragment).isEmpty()) {
                mCurrentFragment.clear(R.string.common_confirm_clear_arrived);
            } else if (CallRecordFragment.TAG.equals(tag)
                    && !((CallRecordFragment) mCurrentFragment).isEmpty()) {
                mCurrentFragment.clear(R.string.common_confirm_clear_call);
            }
        }
    }
    @Override
    protected void onRead() {
        // Works like onClear but only for alarm and arrival lists. On a call list page the tag
        // stays null, so mark-read does nothing.
        String tag = null;
        if (mFragmentPager != null && mCurrentItem < mFragmentPager.getCount()) {
            Fragment fragment = mFragmentPager.getItem(mCurrentItem);
            if (fragment instanceof ArrivedRecordFragment) {
                tag = ArrivedRecordFragment.TAG;
                mCurrentFragment = (DataLoaderFragment) fragment;
            } else if (fragment instanceof AlarmRecordFragment) {
                tag = AlarmRecordFragment.TAG;
                mCurrentFragment = (DataLoaderFragment) fragment;
            }
        }
        // As in onClear, an empty list skips the confirmation, and a stale mCurrentFragment is
        // never used because the tag is null.
        if (mCurrentFragment != null) {
            if (AlarmRecordFragment.TAG.equals(tag)
                    && !((AlarmRecordFragment) mCurrentFragment).isEmpty()) {
                mCurrentFragment.read(R.string.common_confirm_read_alarm);
            } else if (ArrivedRecordFragment.TAG.equals(tag)
                    && !((ArrivedRecordFragment) mCurrentFragment).isEmpty()) {
                mCurrentFragment.read(R.string.common_confirm_read_arrived);
            }
        }
    }

    /**
     * Page order matters: index 0 must be the count fragment and index 1 the list. The
     * mCurrentItem == 1 test in onPause and the type checks in onPageSelected depend on this
     * order.
     */
    private void initAlarmRecordFragments(VerticalViewPager viewPager) {
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new AlarmCountFragment());
        fragments.add(new AlarmRecordFragment());
        mFragmentPager = new RecordFragmentPager(fragments, getSupportFragmentManager());
        viewPager.setAdapter(mFragmentPager);
    }

    private void initArrivedRecordFragments(VerticalViewPager viewPager) {
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new ArrivedCountFragment());
        fragments.add(new ArrivedRecordFragment());
        mFragmentPager = new RecordFragmentPager(fragments, getSupportFragmentManager());
        viewPager.setAdapter(mFragmentPager);
    }

    /**
     * Same two-page layout as the alarm and arrival pagers, using the call fragments.
     */
    private void initCallRecordFragments1(VerticalViewPager viewPager) {
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new CallCountFragment());
        fragments.add(new CallRecordFragment());
        mFragmentPager = new RecordFragmentPager(fragments, getSupportFragmentManager());
        viewPager.setAdapter(mFragmentPager);
    }
    @Override
    public void showDataList() {
        // Returns early on an empty tag; otherwise it does nothing more, since addContentView
        // builds the pager.
        if (TextUtils.isEmpty(mExtraTag)) {
            return;
        }
    }

    @Override
    public void showDetails(Object object) {
        // Null means the extras held no record, and nothing is shown.
        if (object == null) {
            return;
        }
        addViewRead();
        FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle arguments = new Bundle();
        // 没有可用的详情页类型
        Class fragmentClass = null;
        String fragmentTag = null;
        mDetailsFragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (mDetailsFragment == null) {
            mDetailsFragment = Fragment.instantiate(
                    this, fragmentClass.getName(), arguments);
        }
        // Shows the fragment if the manager already holds it; otherwise adds it into
        // emptyContainer under fragmentTag. mCurrentTag records that tag after the commit.
        if (mDetailsFragment.isAdded()) {
            fragmentTransaction.show(mDetailsFragment);
        } else {
            fragmentTransaction.add(R.id.emptyContainer,
                    mDetailsFragment, fragmentTag);
        }
        fragmentTransaction.commit();
        mCurrentTag = fragmentTag;
    }

    /**
     * Does nothing until addContentView has created the pager.
     */
    public void setPagerScrollEnable(boolean enable) {
        if (mVerticalViewPager != null) {
            mVerticalViewPager.setEnabled(enable);
        }
    }
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // When this runs, mCurrentItem still holds the page being left, so fragment is the old
            // page and preFragment the newly selected one. For example, a swipe from the count
            // page to the list gives mCurrentItem 0 and position 1, so fragment is the count
            // fragment and preFragment is the list.
            Fragment fragment = mFragmentPager.getItem(mCurrentItem);
            Fragment preFragment = mFragmentPager.getItem(position);
            //从统计页滚到列表页
            if (fragment instanceof ArrivedCountFragment && preFragment instanceof DataLoaderFragment) {
                ((ArrivedCountFragment)fragment).updateSelectedReadDatas();
                // On leaving the count page, it first refreshes its read state. Its statistics
                // then go to the list fragment, and analytics switch from the count screen to the
                // list screen.
                ArrivedRecordLoader.DayStatistics statistices = ((ArrivedCountFragment)fragment).getCurrentMonthDatas();
                DataLoaderFragment dataLoaderFragment = (DataLoaderFragment) preFragment;
                dataLoaderFragment.updateDataList(statistices);
                AnalyticsTracker.getInstance().endSecurityRecordArriveScreen();
                AnalyticsTracker.getInstance().startSecurityRecordArriveListScreen();
            } else if (fragment instanceof  CallCountFragment && preFragment instanceof DataLoaderFragment) {
                ((CallCountFragment)fragment).updateSelectedReadDatas();
                // Same hand-off for calls, using the call statistics type.
                CallRecordTask.Statistics statistics = ((CallCountFragment)fragment).getCurrentMonthDatas();
                DataLoaderFragment dataLoaderFragment = (DataLoaderFragment) preFragment;
                dataLoaderFragment.updateDataList(statistics);
                AnalyticsTracker.getInstance().endSecurityRecordCallScreen();
                AnalyticsTracker.getInstance().startSecurityRecordCallListScreen();
            } else if (fragment instanceof AlarmCountFragment && preFragment instanceof DataLoaderFragment) {
                ((AlarmCountFragment)fragment).updateSelectedReadDatas();
                // Same hand-off for alarms, using the per-day alarm statistics.
                AlarmRecordLoader.AlarmDayStats alarmDayStats = ((AlarmCountFragment)fragment).getCurrentMonthDatas();
                DataLoaderFragment dataLoaderFragment = (DataLoaderFragment) preFragment;
                dataLoaderFragment.updateDataList(alarmDayStats);
                AnalyticsTracker.getInstance().endSecurityRecordAlarmScreen();
                AnalyticsTracker.getInstance().startSecurityRecordAlarmListScreen();
            } else if (fragment instanceof DataLoaderFragment && preFragment instanceof ArrivedCountFragment) { //从列表页滚到统计页
                // Going back to the count page only switches analytics screens; no data moves.
                AnalyticsTracker.getInstance().endSecurityRecordArriveListScreen();
                AnalyticsTracker.getInstance().startSecurityRecordArriveScreen();
            } else if (fragment instanceof DataLoaderFragment && preFragment instanceof CallCountFragment) { //从列表页滚到统计页
                AnalyticsTracker.getInstance().endSecurityRecordCallListScreen();
                AnalyticsTracker.getInstance().startSecurityRecordCallScreen();
            } else if (fragment instanceof DataLoaderFragment && preFragment instanceof AlarmCountFragment) { //从列表页滚到统计页
                AnalyticsTracker.getInstance().endSecurityRecordAlarmListScreen();
                AnalyticsTracker.getInstance().startSecurityRecordAlarmScreen();
            }
            // Set only after the branches, because each branch needs the index of the page being
            // left. notifyUI then runs with the new index.
            mCurrentItem = position;
            notifyUI();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    /**
     * Pager adapter over a fixed list of fragments. getItem returns the same instance for an index
     * on every call, and onClear, onRead and onPageSelected rely on that to reach the page
     * fragments.
     */
    class RecordFragmentPager extends FragmentPagerAdapter {

        private List<Fragment> mFragments;
        public RecordFragmentPager(List<Fragment> fragments, FragmentManager fm) {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            return mFragments.get(i);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return  mFragments == null ? 0 : mFragments.size();
        }
    }
}
