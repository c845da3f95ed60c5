/*
 * Hosts the family photo album screen: it sets a title, puts a PhotoFamilyFragment into the empty
 * container, and passes the base activity's clear action to that fragment. Analytics screen start
 * and end calls bracket the time the screen is visible.
 */
package com.fenvinex.ezhan.resident.ui.discovery.photofamily;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.tracking.EventConstants;
import com.fenvinex.ezhan.resident.ui.activity.ListBaseActivity;

public class PhotoFamilyActivity extends ListBaseActivity {


    Fragment mAlbumUploadFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addOtherView();
        Intent startIntent = getIntent();
        // A title extra supplied by the caller wins; without it the default album title string is
        // used.
        if (startIntent != null && startIntent.hasExtra("com.fenvinex.ezhan.resident.title")) {
            setTitle(startIntent.getStringExtra("com.fenvinex.ezhan.resident.title"));
        } else {
            setTitle(R.string.discovery_album_title);
        }
        Bundle args = new Bundle();

        updateContent(PhotoFamilyFragment.TAG, PhotoFamilyFragment.class, args);

    }


    @Override
    protected void initView() {

        super.initView();

    }


    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().startDiscoverAlbumScreen(this);
    }

    @Override
    protected void onPause() {
        AnalyticsTracker.getInstance().endDiscoverAlbumScreen(this);
        super.onPause();
    }


    private void addOtherView() {

    }


    /**
     * Builds a new fragment from the class name on each call and replaces whatever sits in
     * emptyContainer, so a repeated call discards the old instance. The reference kept here is
     * what onClear later checks.
     */
    public void updateContent(String tag, Class<?> fragmentCls, Bundle argsBundle) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment f = Fragment.instantiate(this, fragmentCls.getName(), argsBundle);
        mAlbumUploadFragment = f;
        ft.replace(R.id.emptyContainer, f, tag);
        ft.commit();
    }

    @Override
    protected void onClear() {
        // Acts only when the hosted fragment is the album fragment. The analytics delete event is
        // recorded when the confirmation is requested, before the user answers it.
        if (mAlbumUploadFragment instanceof PhotoFamilyFragment) {
            PhotoFamilyFragment fragment = (PhotoFamilyFragment) mAlbumUploadFragment;
            fragment.clear(R.string.common_confirm_clear_album);
            AnalyticsTracker.getInstance().trackAlbum(EventConstants.DeleteAction.delete);
        }
    }


}
