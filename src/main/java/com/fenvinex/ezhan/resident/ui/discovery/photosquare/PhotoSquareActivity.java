/*
 * Hosts the photo square list. onCreate takes the title from the intent's title extra, or a
 * default string when the extra is absent, then passes the intent's sync-server flag to a
 * PhotoSquareFragment that updateContent places in the empty container. initView adds an account
 * button through addViewButton. onClick opens PhotoSquareHomepageActivity for a view whose Integer
 * tag is 1 and passes every other tag to the superclass.
 */
package com.fenvinex.ezhan.resident.ui.discovery.photosquare;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.ui.activity.ListBaseActivity;
import com.fenvinex.ezhan.resident.AppConfig;

/**
 * 广场
 */
public class PhotoSquareActivity extends ListBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("com.fenvinex.ezhan.resident.title")) {
            String name = intent.getStringExtra("com.fenvinex.ezhan.resident.title");
            setTitle(name);
        }
        else {
            setTitle(R.string.discovery_item_square);
        }

        Bundle args = new Bundle();
        // A missing extra yields true, so the fragment receives false only when the caller
        // explicitly sets it.
        boolean sync = getIntent().getBooleanExtra("com.fenvinex.ezhan.resident.sync.server", true);
        args.putBoolean("com.fenvinex.ezhan.resident.sync.server", sync);
        updateContent(PhotoSquareFragment.TAG, PhotoSquareFragment.class, args);
    }

    @Override
    protected void initView() {
        super.initView();

        addViewAccout();
    }

    /**
     * 在视图里添加"个人中心"按钮   返回 ImageView
     */
    protected ImageView addViewAccout() {
        return addViewButton(1, R.drawable.ic_account, this);
    }

    public void updateContent(String tag, Class<?> fragmentClass, Bundle args) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // The fragment is created from the class name with args attached, and replace removes
        // whatever was in emptyContainer, so repeated calls swap content instead of stacking it.
        Fragment fragment = Fragment.instantiate(this, fragmentClass.getName(), args);
        fragmentTransaction.replace(R.id.emptyContainer, fragment, tag);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (((Integer) v.getTag())) {
            case 1:
                Intent intent = new Intent(this, PhotoSquareHomepageActivity.class);
                startActivity(intent);
                // The custom transition is applied only when AppConfig.getEnabled() is true, and
                // it must follow startActivity to affect this launch.
                if (AppConfig.getEnabled()) {
                    overridePendingTransition(R.anim.a1, R.anim.a2);
                }
                break;

            default:
                super.onClick(v);
                break;
        }
    }

}
