/*
 * Runs a door-unlock request from the in-call screen through the LoaderManager. onCreateLoader
 * builds a DoorUnlockTask from the given arguments and shows a loading indicator when the loader
 * id is 450. onLoadFinished destroys the loader. For id 450 it also hides the indicator and shows
 * a toast with success or the error text.
 */
package com.fenvinex.ezhan.resident.voip.ui;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.task.DoorUnlockTask;
import com.fenvinex.ezhan.resident.utils.LoadingUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

class InCallUnlockLoaderCallbacks implements LoaderManager.LoaderCallbacks<ResultException>
{
    InCallUnlockLoaderCallbacks(InCallActivity activity)
    {
        this.activity = activity;
    }
    
    final InCallActivity activity;
    
    public void onLoadFinished(Loader<ResultException> loader, ResultException data)
    {
        handleUnlockResult(loader, data);
    }
    
    @Override
    public Loader<ResultException> onCreateLoader(int id, Bundle args)
    {
        // Only id 450 gets a loading indicator. Any other id still yields a DoorUnlockTask, just
        // without one.
        switch (id)
        {
            case 450:
                LoadingUtils.showLoading(activity, 450);
                break;
            default:
                break;
        }
        return new DoorUnlockTask(activity, args);
    }
    
    public void handleUnlockResult(Loader<ResultException> loader, ResultException ex)
    {
        
        // Destroying the loader before anything else means a later initLoader with the same id
        // starts a fresh unlock rather than redelivering this result.
        activity.getLoaderManager().destroyLoader(loader.getId());
        
        if (450 == loader.getId())
        {
            LoadingUtils.hideLoading(450);
            // ex is read without a null check, so the task must always deliver a result object;
            // isValid being true means the unlock succeeded.
            if (ex.isValid())
            {
                ToastUtils.showToast(activity, R.string.call_incall_prompt_unlock_success);
            }
            else
            {
                ToastUtils.showToast(activity, ex.toDisplayText());
            }
        }
    }
    
    @Override
    public void onLoaderReset(Loader<ResultException> loader)
    {
        
    }
    
}
