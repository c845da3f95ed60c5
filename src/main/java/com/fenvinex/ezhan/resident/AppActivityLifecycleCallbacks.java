package com.fenvinex.ezhan.resident;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

/**
 * While an activity of the app is in front, the unread-message fetch runs every 30 s: a resumed
 * activity (re)schedules it, a paused one stops it. All three steps run on one scheduler thread,
 * so a pause followed at once by the next activity's resume keeps a single schedule.
 */
class AppActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * The single thread runs the schedule, stop and fetch-start steps one at a time, in the order
     * the callbacks arrived.
     */
    final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    final Runnable unreadFetchTask = new StartUnreadFetchTask(this);

    /**
     * Touched only on the scheduler thread, so it needs no lock.
     */
    ScheduledFuture<?> fetchFuture;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Rescheduling on every resume keeps the fetch running while any activity is in front.
        scheduler.execute(new ScheduleUnreadFetchTask(this));
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // A pause queues the stop; a resume that follows is queued after it and starts the
        // schedule again.
        scheduler.execute(new StopUnreadFetchTask(this));
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
