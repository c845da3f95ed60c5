package com.fenvinex.ezhan.resident.ui.homepage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the home screen, one per tab, in the order of the list MainActivity builds.
 */
public class HomepagePagerAdapter extends FragmentPagerAdapter {
    private ArrayList<HomepageBaseFragment> mFragmentList;

    public HomepagePagerAdapter(FragmentManager fm, ArrayList<HomepageBaseFragment> fragmentList) {
        super(fm);
        mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it has no fragment for this position yet.
        // Pages are identified by position, so the list order must not change after the adapter is
        // set.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
}
