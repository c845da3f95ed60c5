package com.fenvinex.ezhan.resident.ui.image;

import android.os.AsyncTask;

/**
 * AsyncTask with a check for whether a task may be started again.
 */
public abstract class MyAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	/**
	 * True when no task exists yet or the given one has finished.
	 */
	public static boolean isTaskStopped(MyAsyncTask<?, ?, ?> task) {
		// A task that is pending or running counts as not stopped. An AsyncTask can run only once,
		// so a finished one needs a new instance to run again.
		return task == null || task.getStatus() == Status.FINISHED;
	}
}
