/*
 * Feeds ImagePhotoSquareActivity from a PhotoAlbumTask on loader 356. The ID matches the family
 * viewer's, and each activity has its own LoaderManager.
 */
package com.fenvinex.ezhan.resident.ui.image;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;

import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.task.PhotoAlbumTask;

class PhotoSquareLoaderCallbacks implements LoaderManager.LoaderCallbacks<ResultException> {
	
	final ImagePhotoSquareActivity activity;

    PhotoSquareLoaderCallbacks(final ImagePhotoSquareActivity context) {
    	activity = context;
    }

	@Override
	public Loader<ResultException> onCreateLoader(int id, Bundle args) {
		return new PhotoAlbumTask(activity, args);
	}

	@Override
	public void onLoadFinished(Loader<ResultException> loader, ResultException data) {
		// The loader is destroyed right away so a finished load is not kept for reuse.
		activity.getLoaderManager().destroyLoader(loader.getId());

		switch (loader.getId()) {
		case 356:
			handleAllData((PhotoAlbumTask)loader, data);
		default:
			break;
		}
	}

	@Override
	public void onLoaderReset(Loader<ResultException> loader) {
		
	}
	
    private void handleAllData(final PhotoAlbumTask task, final ResultException earlyData) {
		// A result that is not valid leaves the square's photos and page unchanged.
		if (!earlyData.isValid()) {
			return;
		}
		
		activity.mList.clear();
		// Fills the list inherited from ImagePhotoFamilyActivity, which that class's count(),
		// getUrl() and onPageSelected read.
		activity.mList.addAll(task.items);
		activity.mAdapter.notifyDataSetChanged();
		activity.mViewPager.setCurrentItem(task.selectedIndex, false);
		activity.onPageSelected(task.selectedIndex);
    }
}
