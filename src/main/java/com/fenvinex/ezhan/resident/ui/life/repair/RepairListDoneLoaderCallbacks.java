/*
 * Builds a RepairTask for each loader the fragment starts and applies its result to the fragment.
 * On success the fragment's list is replaced with the task's records; on failure the error text
 * goes to the tip bar. Loader 421 also closes the refresh indicator, and the end of loader 419
 * chains into loader 421.
 */
package com.fenvinex.ezhan.resident.ui.life.repair;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;

import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.task.RepairTask;
import com.fenvinex.ezhan.resident.utils.LoadingUtils;

class RepairListDoneLoaderCallbacks implements LoaderManager.LoaderCallbacks<ResultException> {
    final RepairListDoneFragment fragment;

    RepairListDoneLoaderCallbacks(RepairListDoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Loader<ResultException> onCreateLoader(int id, Bundle args) {
        if (id == 425) {
            LoadingUtils.showLoading(fragment.getActivity(), id);
        }

        // Every id gets a RepairTask built from the args bundle passed to initLoader.
        RepairTask task = new RepairTask(fragment.getActivity(), args);
        return task;
    }

    @Override
    public void onLoadFinished(Loader<ResultException> loader, ResultException exception) {
        // The result can arrive after the fragment has left its activity, and is then dropped.
        if (fragment.getActivity() == null) {
            return;
        }
        RepairTask mTask = (RepairTask) loader;
        int id = loader.getId();
        // Destroying the finished loader lets a later initLoader with the same id create a new
        // task rather than redeliver this result.
        fragment.getActivity().getLoaderManager().destroyLoader(id);

        switch (id) {
            case 421:
                fragment.onRefreshComplete();
                // falls through
            case 419:
                // The result object signals success through isValid(). Only then are the task's
                // records read.
                if (exception.isValid()) {
                    // Clearing and refilling in place keeps the adapter's reference to mList
                    // valid.
                    fragment.mList.clear();
                    fragment.mList.addAll(mTask.getRecords());
                    fragment.mAdapter.notifyDataSetChanged();
                } else {
                    fragment.mNewMsgTipBar.setError(exception.toDisplayText());
                }
                break;
        }

        // after the first load, start the reload
        if (419 == id) {
            // A resume therefore loads twice in a row: 419 fills the list, then 421 runs and its
            // result replaces the list again.
            fragment.loadNewData();
        }
    }

    @Override
    public void onLoaderReset(Loader<ResultException> loader) {
    }
}
