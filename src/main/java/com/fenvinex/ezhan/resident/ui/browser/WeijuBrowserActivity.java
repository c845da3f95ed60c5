/*
 * Shows a BrowserFragment in emptyContainer, titled from the intent bundle; the activity finishes
 * when the bundle is missing.
 */
package com.fenvinex.ezhan.resident.ui.browser;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.ui.activity.BaseActivity;

public class WeijuBrowserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle intent = getIntent() != null ? getIntent().getBundleExtra("com.fenvinex.ezhan.resident.bundle") : null;
        if (intent == null) {
            finish();
            return;
        } else {
            // With no title in the bundle, the default browser title string is used.
            setTitle(intent.getString("com.fenvinex.ezhan.resident.browser.title", getString(R.string.common_browser_title_default)));
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        Fragment f = fragmentManager.findFragmentByTag(BrowserFragment.TAG);
        // A fragment found under the tag is reused as it is and gets no listener from this
        // activity.
        if (f == null) {
            f = Fragment.instantiate(this, BrowserFragment.class.getName(), intent);
        }

        if (f.isAdded()) {
            ft.show(f);
        } else {
            // The fragment is added under BrowserFragment.TAG so the lookup above can find it.
            ft.add(R.id.emptyContainer, f, BrowserFragment.TAG);
        }
        ft.commit();
    }
}
