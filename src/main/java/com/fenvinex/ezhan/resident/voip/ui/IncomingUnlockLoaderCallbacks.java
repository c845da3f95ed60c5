/*
 * Runs a door-unlock request from the incoming-call screen through the LoaderManager.
 * onCreateLoader builds a DoorUnlockTask from the arguments and shows a loading indicator for
 * loader id 450. onLoadFinished destroys the loader. For id 450 it hides the indicator and shows a
 * toast with either success or the error's display text.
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

class IncomingUnlockLoaderCallbacks implements LoaderManager.LoaderCallbacks<ResultException>
{
    IncomingUnlockLoaderCallbacks(IncomingCallActivity activity)
    {
        this.activity = activity;
    }
    
    final IncomingCallActivity activity;
    
    public void onLoadFinished(Loader<ResultException> loader, ResultException data)
    {
        handleUnlockResult(loader, data);
    }
    
    @Override
    public Loader<ResultException> onCreateLoader(int id, Bundle args)
    {
        // Any id other than 450 still gets a DoorUnlockTask, but no loading indicator.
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
        
        // The loader is destroyed first so that a later initLoader with the same id runs a new
        // unlock instead of handing back this finished result.
        activity.getLoaderManager().destroyLoader(loader.getId());
        
        if (450 == loader.getId())
        {
            LoadingUtils.hideLoading(450);
            // ex is used without a null check, so the task must always supply a result; a valid
            // result is shown as success.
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
