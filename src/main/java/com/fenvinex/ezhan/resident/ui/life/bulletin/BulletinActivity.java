/*
 * Hosts the bulletin list and the bulletin details in one container and switches between them with
 * fragment transactions. An intent carrying the fragment extra opens straight to the details of
 * the bulletin passed as a serializable extra, and skips the list's operation view. Otherwise the
 * list is shown. Clear, read and UI refresh requests are forwarded to the list fragment only when
 * it exists and is not empty. mCurrentFragmentTag records which fragment was shown last.
 */
package com.fenvinex.ezhan.resident.ui.life.bulletin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.db.base.Bulletin;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.ui.activity.DataListInterface;
import com.fenvinex.ezhan.resident.ui.activity.ListBaseActivity;
import com.fenvinex.ezhan.resident.utils.DeviceUtils;

public class BulletinActivity extends ListBaseActivity implements DataListInterface {
    public static final String TAG = BulletinActivity.class.getCanonicalName();
    /**
     * Set only by showDataList. The clear, read and notify handlers act through this reference, so
     * they do nothing while it is null.
     */
    BulletinListFragment mBulletinFragment;
    BulletinDetailsFragment mDetailsFragment;
    String mCurrentFragmentTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent != null && intent.hasExtra("com.fenvinex.ezhan.resident.title")) {
            setTitle(intent.getStringExtra("com.fenvinex.ezhan.resident.title"));
        } else {
            setTitle(R.string.life_home_bulletin);
        }
        // Only the presence of the fragment extra is tested, and the bulletin itself is read from
        // a separate extra. showDetails ignores a null bulletin.
        if(intent != null && intent.hasExtra("com.fenvinex.ezhan.resident.fragment")) {
            showDetails((Bulletin) intent.getExtras().getSerializable("com.fenvinex.ezhan.resident.bulletin"));
        } else {
            showDataList();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // The operation view is set up only in list mode, using the same extra check as onCreate.
        if(!getIntent().hasExtra("com.fenvinex.ezhan.resident.fragment")) {
            initOperationView();
        }
    }

    @Override
    protected void onResume() {
        DeviceUtils.cancelNotifications(this);
        AnalyticsTracker.getInstance().resumeSecurityRecordActivity(this);
        super.onResume();
    }
    

    @Override
    protected void onPause() {
        AnalyticsTracker.getInstance().pauseSecurityRecordActivity(this);
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        
        super.onDestroy();
    }

    @Override
    public void showDataList() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        mBulletinFragment = (BulletinListFragment)getSupportFragmentManager()
                .findFragmentByTag(BulletinListFragment.TAG);
        Bundle bundle = new Bundle();
        // The sync flag defaults to true when the intent lacks it, and is handed on to the list
        // fragment's arguments.
        boolean sync = getIntent().getBooleanExtra("com.fenvinex.ezhan.resident.sync.server", true);
        bundle.putBoolean("com.fenvinex.ezhan.resident.sync.server", sync);
        // A fragment found by tag keeps its original arguments, so this bundle reaches only a
        // newly created list fragment.
        if(mBulletinFragment == null)
            mBulletinFragment = (BulletinListFragment)Fragment.instantiate(this,
                    BulletinListFragment.class.getName(), bundle);
        if(mBulletinFragment.isAdded()) {
            ft.show(mBulletinFragment);
        } else {
            ft.add(R.id.emptyContainer, mBulletinFragment, BulletinListFragment.TAG);
        }
        // Removing the details fragment leaves the list as the only fragment in the container.
        if(mDetailsFragment != null) {
            ft.remove(mDetailsFragment);            
        }
        ft.commit();
        this.mCurrentFragmentTag = BulletinListFragment.TAG;
    }

    @Override
    public void showDetails(Object data) {
        Bulletin bulletin = (Bulletin) data;
        if(bulletin != null) {
            // The bulletin's title replaces the screen title while its details are shown.
            setTitle(bulletin.getTitle());
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.fenvinex.ezhan.resident.bulletin", bulletin);           
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            mDetailsFragment = (BulletinDetailsFragment)getSupportFragmentManager()
                    .findFragmentByTag(BulletinDetailsFragment.TAG);
            // An existing details fragment keeps the arguments it was created with, so this bundle
            // applies only to a newly created one.
            if(mDetailsFragment == null)
                mDetailsFragment = (BulletinDetailsFragment)Fragment.instantiate(
                        this, BulletinDetailsFragment.class.getName(), bundle);            
            if(mDetailsFragment.isAdded()) {
                ft.show(mDetailsFragment);
            } else {
                ft.add(R.id.emptyContainer, mDetailsFragment, BulletinDetailsFragment.TAG);
            }            
            ft.commit();
            this.mCurrentFragmentTag = BulletinDetailsFragment.TAG;
        }
    }

    @Override
    protected boolean isRead() {
        return true;
    }

    @Override
    protected void onClear() {
        // Nothing happens without a non-empty list. Otherwise the list fragment receives the
        // confirmation message resource to use.
        if (mBulletinFragment!=null && !mBulletinFragment.isEmpty()){
            mBulletinFragment.clear(R.string.common_confirm_clear_bulletin);
        }
    }

    @Override
    protected void onRead() {
        if (mBulletinFragment!=null && !mBulletinFragment.isEmpty()){
            mBulletinFragment.read(R.string.common_confirm_read_bulletin);
        }
    }

    @Override
    public void notifyUI() {
        super.notifyUI();
        // super.notifyUI runs first, and the list is refreshed only when it exists and has
        // entries.
        if (mBulletinFragment!=null && !mBulletinFragment.isEmpty()) {
            mBulletinFragment.notifyUI();
        }
    }
}
