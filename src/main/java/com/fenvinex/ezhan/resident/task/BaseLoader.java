package com.fenvinex.ezhan.resident.task;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Bundle;

import com.cynonex.api.ApiCodes;
import com.cynonex.api.ApiRequest;
import com.fenvinex.ezhan.resident.account.ResultException;

/**
 * Base loader that runs the command given by its loader id and keeps the outcome as its result
 */
public class BaseLoader extends AsyncTaskLoader
        implements ApiRequest.ResultListener, SyncIntentKeys {

    private static final String TAG = BaseLoader.class.getCanonicalName();

    protected Context context;
    protected Bundle args;

    public boolean success = true;
    /**
     * Starts as code 514 so a command that never sets a result still reports something non-null.
     */
    public ResultException result = new ResultException(514);

    private ApiRequest task;

    @Override
    public Object loadInBackground() {
        // Runs on the loader's worker thread, so handleCommand and any attached request run there
        // too.
        return runTask();
    }

    public BaseLoader(Context context, Bundle args) {
        super(context);
        this.context = context;
        this.args = args;
    }

    public static boolean canRun() {
        return true;
    }

    /**
     * Handles a command that has been delivered to the Loader.
     *
     * @param tag tag of the command to process
     */
    public void handleCommand(int tag) {}

    /**
     * Add a task to loader, should be only one task.
     *
     * @param task the task to execute
     */
    public void attachTask(ApiRequest task) {
        // Reset before executing, so only this request's callbacks decide the flag.
        success = true;
        this.task = task;
        task.addListener(this);
        task.execute();
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Loads again on every start; nothing is cached between starts.
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
    }

    public ResultException runTask() {
        // The loader id doubles as the command tag that subclasses switch on.
        handleCommand(this.getId());
        // Guarantees callers never get a null result, falling back to code 514.
        if (result == null) result = new ResultException(514);
        return result;
    }

    @Override
    public void onResult(ApiCodes.ErrorType error, Object response) {
        String name = "Unkonwn";
        if (task != null) name = task.getClass().getSimpleName();

        // A system error carries the server response, so its code comes from the response; any
        // other error type is mapped from the network error.
        if (error == ApiCodes.ErrorType.SYSERROR_ERROR) {
            result = new ResultException(ResultException.fromResponse(response), response, name + "failed");
        } else {
            result = new ResultException(ResultException.fromNetworkError(error), name + "failed");
        }
        success = false;
    }

}
