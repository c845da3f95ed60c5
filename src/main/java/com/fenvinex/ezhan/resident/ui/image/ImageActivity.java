/*
 * Shows one or more images by URL in the shared pager screen, taking the URL list, start index and
 * local flag from the launching intent. The base onCreate calls initData after building the views,
 * and initData fills the URL lists there. The base count and getUrl hooks read the main list. The
 * bottom bar is kept hidden on every page.
 */
package com.fenvinex.ezhan.resident.ui.image;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ImageActivity extends ImageBaseActivity {

    private List<String> mList;
    private List<String> mThumbnailList;
    private int mInitPosition = 0;
    private boolean mIsLocal;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate because the base onCreate calls initView, which asks
        // isLocal() whether to hide the download button; defaults to true.
        mIsLocal = getIntent().getBooleanExtra("com.fenvinex.ezhan.resident.is.local", true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        // Lists must exist before super.initData, which attaches and notifies the adapter, whose
        // count() reads mList.
        mList = new ArrayList<String>();
        mThumbnailList = new ArrayList<String>();
        super.initData();
        // A single url extra takes precedence; the urls list is read only when it is absent.
        if(getIntent().hasExtra("com.fenvinex.ezhan.resident.url")){
            String url = getIntent().getStringExtra("com.fenvinex.ezhan.resident.url");
            String thumbUrl = getIntent().getStringExtra("com.fenvinex.ezhan.resident.thumbnail.url");
            mList.add(url);
            mThumbnailList.add(thumbUrl);
        }else if(getIntent().hasExtra("com.fenvinex.ezhan.resident.urls")){
            mList.addAll(getIntent().getStringArrayListExtra("com.fenvinex.ezhan.resident.urls"));
            mThumbnailList.addAll(getIntent().getStringArrayListExtra("com.fenvinex.ezhan.resident.thumbnail.urls"));
        }
        if(getIntent().hasExtra("com.fenvinex.ezhan.resident.index")){
            mInitPosition = getIntent().getIntExtra("com.fenvinex.ezhan.resident.index", 0);
            mViewPager.setCurrentItem(mInitPosition,false);
        }
        // The adapter is notified only after both lists are filled, so the pager rebuilds its
        // pages from the loaded URLs.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected String getUrl(int position) {
        return mList.get(position);
    }

    @Override
    protected boolean isLocal() {
        return mIsLocal;
    }

    @Override
    protected boolean enableBottomActionbar() {
        return false;
    }

    @Override
    protected int count() {
        return mList.size();
    }

    @Override
    protected void onPageSelected(int position) {
        mBottomActionbar.setVisibility(View.INVISIBLE);
    }
}
