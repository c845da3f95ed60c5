/*
 * Posts runnables to one Handler on the main looper, created on first use; execute is the same as
 * post.
 */
package com.fenvinex.ezhan.resident.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class TaskRunner {

    private static Handler handler;

    /**
     * Synchronized so that first calls from two threads at once still create only one handler.
     */
    private static synchronized Handler handler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static void post(Runnable task) {
        handler().post(task);
    }

    public static void execute(Runnable task) {
        post(task);
    }
}
