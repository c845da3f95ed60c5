/*
 * Bridges loader 359 and ImageInvitationUsageActivity. It creates an InvitationUsageTask from the
 * activity's arguments and, once the load ends, moves the task's usages and selected index into
 * the activity.
 */
package com.fenvinex.ezhan.resident.ui.image;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;

import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.task.InvitationUsageTask;

class InvitationUsageLoaderCallbacks implements LoaderManager.LoaderCallbacks<ResultException> {
	
	final ImageInvitationUsageActivity activity;

    InvitationUsageLoaderCallbacks(final ImageInvitationUsageActivity context) {
    	activity = context;
    }

	@Override
	public Loader<ResultException> onCreateLoader(int id, Bundle args) {
		return new InvitationUsageTask(activity, args);
	}

	@Override
	public void onLoadFinished(Loader<ResultException> loader, ResultException data) {
		// Destroyed before its results are used, so each load is one-shot. The task object still
		// holds the fields read below.
		activity.getLoaderManager().destroyLoader(loader.getId());

		switch (loader.getId()) {
		case 359:
			handleAllData((InvitationUsageTask)loader, data);
		default:
			break;
		}
	}

	/**
	 * 
	 * Description:加载状态被重置
	 * @param loader
	 * @see android.app.LoaderManager.LoaderCallbacks#onLoaderReset(android.content.Loader)
	 */
	@Override
	public void onLoaderReset(Loader<ResultException> loader) {
		
	}
	
    private void handleAllData(final InvitationUsageTask task, final ResultException earlyData) {
    	int code = earlyData.getCode();
    	
		// An invalid result leaves the list and current page unchanged.
		if (!earlyData.isValid()) {
			return;
		}

		// clear() and addAll() keep the list instance the activity already reads, then the adapter
		// rebuilds its pages.
		activity.mList.clear();
		activity.mList.addAll(task.usages);
		activity.mAdapter.notifyDataSetChanged();
		activity.mViewPager.setCurrentItem(task.selectedIndex, false);
		// Called directly so the bottom bar is filled in for the starting page.
		activity.onPageSelected(task.selectedIndex);
    }
}
