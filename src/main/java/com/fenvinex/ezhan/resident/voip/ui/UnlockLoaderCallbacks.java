/*
 * Runs a DoorUnlockTask for MonitorFullScreenActivity and reports the outcome. Creating loader 450
 * also shows a loading indicator under that id, while any other id gets a DoorUnlockTask without
 * it. When the task finishes, its loader is destroyed. For id 450, the indicator is dismissed and
 * a success or error toast is shown.
 */
package com.fenvinex.ezhan.resident.voip.ui;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.task.DoorUnlockTask;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.tracking.EventConstants;
import com.fenvinex.ezhan.resident.utils.LoadingUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

class UnlockLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    final MonitorFullScreenActivity activity;

    UnlockLoaderCallbacks(MonitorFullScreenActivity monitorFullScreenActivity) {
        this.activity = monitorFullScreenActivity;
    }

    public void onLoadFinished(Loader x0, Object x1) {
        handleUnlockResult(x0, (ResultException) x1);
    }

    public Loader<ResultException> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case 450:
                LoadingUtils.show(this.activity, 450);
                break;
        }
        return new DoorUnlockTask(this.activity, args);
    }

    public void onLoaderReset(Loader loader) {
    }

    public void handleUnlockResult(Loader<ResultException> loader, ResultException resultException) {
        // Destroying the finished loader means the next initLoader with this id runs a new unlock
        // instead of returning the old result.
        this.activity.getLoaderManager().destroyLoader(loader.getId());
        if (450 == loader.getId()) {
            // Dismisses with the same id 450 that LoadingUtils.show received in onCreateLoader.
            LoadingUtils.dismiss(450);
            if (resultException.isValid()) {
                ToastUtils.show(this.activity, R.string.call_incall_prompt_unlock_success);
            } else {
                ToastUtils.showText(this.activity, resultException.toDisplayText());
            }
        }
        // The unlock is tracked for every finished loader, whatever its id and whether or not the
        // unlock succeeded.
        AnalyticsTracker.getInstance().trackUnlock(EventConstants.UnlockType.monitor_unlock);
    }
}
