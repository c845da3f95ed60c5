/*
 * Drives AppActivityLifecycleCallbacks through resume and pause, and checks that its scheduled
 * unread fetch is live only while an activity is resumed. Each resume puts a live task in
 * fetchFuture, and each pause cancels it.
 */
package com.fenvinex.ezhan.resident;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.ScheduledFuture;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppActivityLifecycleCallbacksTest {

    @Test
    public void unreadFetchRunsOnlyWhileAnActivityIsInFront() throws Exception {
        AppActivityLifecycleCallbacks callbacks = new AppActivityLifecycleCallbacks();

        callbacks.onActivityResumed(null);
        // The test relies on the scheduler running tasks in order, so waiting on this no-op task
        // means work queued by onActivityResumed has already run.
        callbacks.scheduler.submit(() -> { }).get();
        ScheduledFuture<?> first = callbacks.fetchFuture;
        assertNotNull(first);
        assertFalse(first.isCancelled());

        callbacks.onActivityPaused(null);
        callbacks.onActivityResumed(null);
        callbacks.scheduler.submit(() -> { }).get();
        // After a pause and a new resume, the earlier future is cancelled and a new one is in
        // place.
        assertTrue(first.isCancelled());
        assertFalse(callbacks.fetchFuture.isCancelled());

        callbacks.onActivityPaused(null);
        callbacks.scheduler.submit(() -> { }).get();
        assertTrue(callbacks.fetchFuture.isCancelled());
        // shutdownNow stops the scheduler so its tasks do not outlive the test.
        callbacks.scheduler.shutdownNow();
    }
}
