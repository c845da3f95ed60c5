/*
 * Builds a RepairTask for every loader the fragment starts and handles three ids. Loaders 418 and
 * 420 replace the fragment's list on success or show the error on the tip bar, and 420 also closes
 * the refresh indicator. Loader 425 is the urge request: it shows a loading indicator while
 * running and a toast with the outcome when done. The end of loader 418 chains into loader 420.
 */
package com.fenvinex.ezhan.resident.ui.life.repair;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.task.RepairTask;
import com.fenvinex.ezhan.resident.utils.LoadingUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

class RepairListSubmitLoaderCallbacks implements LoaderManager.LoaderCallbacks<ResultException> {
    final RepairListSubmitFragment fragment;

    RepairListSubmitLoaderCallbacks(RepairListSubmitFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Loader<ResultException> onCreateLoader(int id, Bundle args) {
        if (id == 425) {
            // Only the urge loader shows a loading indicator, keyed by its id. Case 425 below
            // hides it with the same id.
            LoadingUtils.showLoading(fragment.getActivity(), id);
        }

        // The urge request is also a RepairTask. Its args hold the repair id under the urge key
        // instead of the group flag.
        RepairTask task = new RepairTask(fragment.getActivity(), args);
        return task;
    }

    @Override
    public void onLoadFinished(Loader<ResultException> loader, ResultException exception) {
        // A result that arrives after the fragment has left its activity is dropped. A loading
        // indicator shown for 425 is then not hidden here.
        if (fragment.getActivity() == null) {
            return;
        }
        RepairTask mTask = (RepairTask) loader;
        int id = loader.getId();

        // Destroying the finished loader lets a later initLoader with the same id start a new
        // task.
        fragment.getActivity().getLoaderManager().destroyLoader(id);

        switch (id) {
            case 420:
                fragment.onRefreshComplete();
                // falls through
            case 418:
                if (exception.isValid()) {
                    // Refilling in place keeps the adapter's reference to mList valid.
                    fragment.mList.clear();
                    fragment.mList.addAll(mTask.getRecords());
                    fragment.mAdapter.notifyDataSetChanged();
                } else {
                    fragment.mNewMsgTipBar.setError(exception.toDisplayText());
                }
                break;
            case 425:
                // The indicator is hidden before either toast, so it closes on success and on
                // failure.
                LoadingUtils.hideLoading(id);
                // An urge failure goes to a toast, while list loads report errors on the tip bar.
                if (!exception.isValid()) {
                    ToastUtils.showToast(fragment.getActivity(), exception.toDisplayText());
                } else {
                    ToastUtils.showToast(fragment.getActivity(), R.string.life_repair_urge_success);
                }
                break;
        }

        // after the first load, start the reload
        if (418 == id) {
            // A resume therefore runs 418 and then 420; the second result replaces the list again.
            fragment.loadNewData();

        }
    }

    @Override
    public void onLoaderReset(Loader<ResultException> loader) {

    }
}
