/*
 * Checks where the launcher activity routes, using a fresh backend for each test. With no stored
 * account it goes to EntranceActivity, and after TestBackend.login it goes to MainActivity.
 */
package com.fenvinex.ezhan.resident.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.fenvinex.ezhan.resident.TestBackend;
import com.fenvinex.ezhan.resident.ui.homepage.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the app from its launcher activity and returns the screen it routes to after the start screen. */
    private static String launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms the manifest's launcher entry is WelcomActivity, so the real start path is
        // tested.
        assertEquals(WelcomActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(WelcomActivity.class, launch).setup();
        // peekNextStartedActivity leaves the intent in place for getNextStartedActivity below, and
        // the wait is capped at 10.
        assertTrue(TestBackend.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10));
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startsToEntranceWithoutAccount() {
        assertEquals(EntranceActivity.class.getName(), launch());
    }

    @Test
    public void startsToMainWithStoredAccount() {
        // The stored account must be valid before launching for the route to MainActivity to be
        // checked.
        assertTrue(TestBackend.login(RuntimeEnvironment.getApplication()).isValid());
        assertEquals(MainActivity.class.getName(), launch());
    }
}
