/*
 * Feeds ImagePhotoFamilyActivity from a PhotoAlbumSyncTask running as loader 356. When loading
 * ends, it copies the task's photo items and current index into the activity.
 */
package com.fenvinex.ezhan.resident.ui.image;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;

import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.task.PhotoAlbumSyncTask;

class PhotoFamilyLoaderCallbacks implements LoaderManager.LoaderCallbacks<ResultException> {
	
	final ImagePhotoFamilyActivity activity;

    PhotoFamilyLoaderCallbacks(final ImagePhotoFamilyActivity context) {
    	activity = context;
    }

	@Override
	public Loader<ResultException> onCreateLoader(int id, Bundle args) {
		return new PhotoAlbumSyncTask(activity, args);
	}

	@Override
	public void onLoadFinished(Loader<ResultException> loader, ResultException data) {
		// Removing the loader first makes each load single-use. A later createDataLoader call
		// always builds a new PhotoAlbumSyncTask.
		activity.getLoaderManager().destroyLoader(loader.getId());

		switch (loader.getId()) {
		case 356:
			handleAllData((PhotoAlbumSyncTask)loader, data);
		default:
			break;
		}
	}

	@Override
	public void onLoaderReset(Loader<ResultException> loader) {
		
	}
	
    private void handleAllData(final PhotoAlbumSyncTask task, final ResultException earlyData) {
    	int code = earlyData.getCode();
    	
		// Only a valid result replaces the displayed photos; otherwise the activity keeps what it
		// had.
		if (!earlyData.isValid()) {
			return;
		}
		
		activity.mList.clear();
		activity.mList.addAll(task.photoItems);
		activity.mAdapter.notifyDataSetChanged();
		// false jumps without animation, and onPageSelected is then invoked by hand to set the
		// bottom bar text.
		activity.mViewPager.setCurrentItem(task.currentIndex, false);
		activity.onPageSelected(task.currentIndex);
    }
}
