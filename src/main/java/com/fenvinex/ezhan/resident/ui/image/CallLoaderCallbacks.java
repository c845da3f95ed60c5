/*
 * Connects ImageCallActivity to a CallRecordTask running as loader 360. The activity starts the
 * loader with its arguments and this class builds the task. When the load ends, it copies the
 * task's records into the activity's list, refreshes the pager adapter and jumps to the task's
 * cursor index.
 */
package com.fenvinex.ezhan.resident.ui.image;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;

import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.task.CallRecordTask;

class CallLoaderCallbacks implements LoaderManager.LoaderCallbacks<ResultException> {
	
	final ImageCallActivity activity;

    CallLoaderCallbacks(final ImageCallActivity context) {
    	activity = context;
    }

	@Override
	public Loader<ResultException> onCreateLoader(int id, Bundle args) {
		return new CallRecordTask(activity, args);
	}

	@Override
	public void onLoadFinished(Loader<ResultException> loader, ResultException data) {
		// The loader is destroyed before its fields are read, so each load runs once and the next
		// createDataLoader call starts a new task. The task reference still holds its results.
		activity.getLoaderManager().destroyLoader(loader.getId());

		switch (loader.getId()) {
		case 360:
			handleAllData((CallRecordTask)loader, data);
		default:
			break;
		}
	}

	@Override
	public void onLoaderReset(Loader<ResultException> loader) {
		
	}
	
    private void handleAllData(final CallRecordTask task, final ResultException earlyData) {
		if (!earlyData.isValid()) {
			return;
		}

		// A result that is not valid, or a null or empty record list, leaves the current list and
		// page as they were.
		if(task.records == null || task.records.size() <= 0) {
			return;
		}
		
		activity.mList.clear();
		activity.mList.addAll(task.records);

		activity.mAdapter.notifyDataSetChanged();

		// false skips the scroll animation. onPageSelected is then called by hand so the bottom
		// bar shows the starting record.
		activity.mViewPager.setCurrentItem(task.cursorIndex, false);
		activity.onPageSelected(task.cursorIndex);
    }
}
