/*
 * Hosts a BrowserFragment with a bottom bar for back, forward, reload and cancel. The activity
 * finishes at once if the intent carries no bundle under the package's bundle key; otherwise that
 * bundle becomes the fragment's arguments. A fragment already registered under BrowserFragment.TAG
 * is reused, and the activity's listener is attached to it. That listener re-enables back and
 * forward after each page finishes, from the fragment's history.
 */
package com.fenvinex.ezhan.resident.ui.browser;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.ui.activity.AnimationActivity;

public class CommonBrowserActivity extends AnimationActivity implements View.OnClickListener {
    /**
     * Stored as view tags and matched in onClick; the values only need to be distinct.
     */
    private static final int KEYCODE_GOBACK = 1;
    private static final int KEYCODE_GOFORWARD = 2;
    private static final int KEYCODE_RELOAD = 3;
    private static final int KEYCODE_CANCEL = 4;


    private BrowserFragment mBrowserFragment = null;

    private View mGoBackView, mGoForwardView, mReloadView, mCancelView;
    private CommonBrowserListener mCommonBrowserListener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_common);

        // This bundle becomes the fragment's arguments when a new fragment is created.
        Bundle intent = getIntent() != null ? getIntent().getBundleExtra("com.fenvinex.ezhan.resident.bundle") : null;
        if (intent == null) {
            //没有数据，关闭自己
            finish();
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        Fragment f = fragmentManager.findFragmentByTag(BrowserFragment.TAG);
        // A fragment restored under the tag is reused; anything else under that tag is replaced by
        // a new instance built from the intent bundle.
        if (f == null || !(f instanceof BrowserFragment)) {
            f = Fragment.instantiate(this, BrowserFragment.class.getName(), intent);
        }
        mBrowserFragment = (BrowserFragment) f;
        if (mCommonBrowserListener == null) {
            mCommonBrowserListener = new CommonBrowserListener();
        }
        // The listener is set on every onCreate, including on a reused fragment.
        mBrowserFragment.setBrowserListener(mCommonBrowserListener);

        // An already attached fragment is only shown; a new one is added under BrowserFragment.TAG
        // so the lookup above finds it next time.
        if (f.isAdded()) {
            ft.show(f);
        } else {
            ft.add(R.id.browser_common_framelayout, f, BrowserFragment.TAG);
        }
        ft.commit();


        //底部功能键
        mGoBackView = findViewById(R.id.browser_common_bottombar_back);
        mGoForwardView = findViewById(R.id.browser_common_bottombar_forward);
        mReloadView = findViewById(R.id.browser_common_bottombar_reload);
        mCancelView = findViewById(R.id.browser_common_bottombar_cancel);

        mGoBackView.setTag(KEYCODE_GOBACK);
        mGoForwardView.setTag(KEYCODE_GOFORWARD);
        mReloadView.setTag(KEYCODE_RELOAD);
        mCancelView.setTag(KEYCODE_CANCEL);
        mGoBackView.setOnClickListener(this);
        mGoForwardView.setOnClickListener(this);
        mReloadView.setOnClickListener(this);
        mCancelView.setOnClickListener(this);

        // Back and forward stay disabled until the first onPageFinished reports history.
        mGoBackView.setEnabled(false);
        mGoForwardView.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // All four bar views carry an Integer tag, so the unboxing in the switch has a value.
        Integer tag = (Integer) v.getTag();
        switch (tag) {
            case KEYCODE_GOBACK:
                if (mBrowserFragment != null) {
                    if (mBrowserFragment.canGoBack()) {
                        mBrowserFragment.goBack();
                    }
                }
                break;
            case KEYCODE_GOFORWARD:
                if (mBrowserFragment != null) {
                    if (mBrowserFragment.canGoForward()) {
                        mBrowserFragment.goForward();
                    }
                }
                break;
            case KEYCODE_RELOAD:
                if (mBrowserFragment != null) {
                    mBrowserFragment.reload();
                }
                break;
            case KEYCODE_CANCEL:
                // Cancel behaves like the system back key.
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * After each page load, the back and forward buttons are enabled to match the fragment's
     * current history.
     */
    private class CommonBrowserListener extends BrowserFragment.BrowserListener {
        @Override
        public void onPageFinished(String url) {
            super.onPageFinished(url);
            if (mBrowserFragment != null) {
                mGoBackView.setEnabled(mBrowserFragment.canGoBack());
                mGoForwardView.setEnabled(mBrowserFragment.canGoForward());
            }
        }
    }
}
