/*
 * Sets the title for the photo-square homepage and fills its container with a
 * PhotoSquareHomepageFragment built from an empty bundle.
 */
package com.fenvinex.ezhan.resident.ui.discovery.photosquare;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.ui.activity.ListBaseActivity;

public class PhotoSquareHomepageActivity extends ListBaseActivity {

    public static final String TAG = PhotoSquareHomepageActivity.class
            .getCanonicalName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.discovery_photo_square_homepage);
        Bundle bundle = new Bundle();
        updateContent(PhotoSquareHomepageFragment.TAG,
                PhotoSquareHomepageFragment.class, bundle);
    }

    /**
     * Builds a new fragment of the given class with the bundle and swaps it into emptyContainer
     * under the tag, replacing whatever was there. commit is asynchronous, so the fragment is not
     * yet attached when this method returns.
     */
    public void updateContent(String tag, Class<?> fragmentClass, Bundle bundle) {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Fragment fragment = Fragment.instantiate(this, fragmentClass.getName(),
                bundle);

        transaction.replace(R.id.emptyContainer, fragment, tag);
        transaction.commit();
    }
}
