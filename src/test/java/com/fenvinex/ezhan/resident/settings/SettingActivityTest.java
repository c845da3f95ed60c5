/*
 * Opens the settings screen for a logged-in account against a local BackendServer, started fresh
 * in setUp and stopped in tearDown. The call registration line must follow the VoIP registration
 * state and re-register on a tap. Clearing the cache must delete the image and wave files and show
 * 0 B. The version, about and feature entries must show the version and start the browser and the
 * first-run guide.
 */
package com.fenvinex.ezhan.resident.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.cynonex.voip.CynonexVoipService;
import com.cynonex.voip.core.CynonexVoipCore.RegistrationState;
import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.TestBackend;
import com.fenvinex.ezhan.resident.guide.FirstGuideActivity;
import com.fenvinex.ezhan.resident.ui.browser.WeijuBrowserActivity;
import com.fenvinex.ezhan.resident.ui.dialog.ConfirmDialog;
import com.fenvinex.ezhan.resident.utils.FileStorageUtils;
import com.fenvinex.ezhan.resident.voip.VoipCallManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/** The settings screen of a logged-in user: call status, cache, about and the feature guide. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TestBackend.startLoggedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads a TextView's text as a String so it can be compared with resource strings.
     */
    private String text(SettingActivity s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    @Test
    public void showsRegistrationAndReRegisters() {
        // start2 asks for the VoIP service. Robolectric only records that start, so the service is
        // built from the recorded intent and created here.
        VoipCallManager.getInstance().start2(app, null);
        ServiceController<CynonexVoipService> service =
                Robolectric.buildService(CynonexVoipService.class, shadowOf(app).getNextStartedService()).create();
        // The finally block stops the call manager and destroys the service even when an assertion
        // fails.
        try {
            // Registration is asynchronous. The screen is opened only after RegistrationOk is
            // reported, so its first status text is the ok string.
            assertTrue(TestBackend.waitUntil(() -> VoipCallManager.getInstance().getRegistrationState() == RegistrationState.RegistrationOk, 10));
            SettingActivity s = TestBackend.open(SettingActivity.class, null);
            String ok = app.getString(R.string.setting_call_registration_ok);
            assertEquals(ok, text(s, R.id.statusContent));
            // Tapping callStatus re-registers: the status text must first show the progress string
            // and then return to ok.
            s.findViewById(R.id.callStatus).performClick();
            String progress = app.getString(R.string.setting_call_registration_progress);
            assertTrue(TestBackend.waitUntil(() -> progress.equals(text(s, R.id.statusContent)), 5));
            assertTrue(TestBackend.waitUntil(() -> ok.equals(text(s, R.id.statusContent)), 5));
        } finally {
            VoipCallManager.getInstance().stop(app);
            service.destroy();
        }
    }

    @Test
    public void clearingTheCacheShowsTheNewSize() throws Exception {
        // One 3000-byte file in the image loader's disc cache and one 2000-byte file under the
        // wave folder give a non-zero size to read before clearing.
        File image = new File(ImageLoader.getInstance().getDiscCache().getDirectory(), "img");
        File wave = new File(FileStorageUtils.getFenvinexDirectory() + "wave/w.wav");
        image.getParentFile().mkdirs();
        wave.getParentFile().mkdirs();
        Files.write(image.toPath(), new byte[3000]);
        Files.write(wave.toPath(), new byte[2000]);
        SettingActivity s = TestBackend.open(SettingActivity.class, null);
        String full = text(s, R.id.cacheContent);
        // Clearing asks for confirmation first, and the ConfirmDialog's right button confirms it.
        s.findViewById(R.id.applicationCache).performClick();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rightTextView).performClick();
        // Clearing completes in the background, so the test waits for the size text to change.
        // Only then are the files checked as gone and the size as "0 B".
        assertTrue(TestBackend.waitUntil(() -> !full.equals(text(s, R.id.cacheContent)), 10));
        assertFalse(image.exists() || wave.exists());
        assertEquals("0 B", text(s, R.id.cacheContent));
    }

    @Test
    public void showsVersionAndOpensAboutAndGuide() {
        SettingActivity s = TestBackend.open(SettingActivity.class, null);
        assertEquals("1.0", text(s, R.id.versionContent));
        s.findViewById(R.id.applicationAbout).performClick();
        Intent about = shadowOf(app).getNextStartedActivity();
        assertEquals(WeijuBrowserActivity.class.getName(), about.getComponent().getClassName());
        // The about entry starts the in-app browser with the URL inside a bundle extra; only the
        // URL's path is checked.
        assertTrue(about.getBundleExtra("com.fenvinex.ezhan.resident.bundle").getString("com.fenvinex.ezhan.resident.browser.url").endsWith("/files/about.html"));
        s.findViewById(R.id.applicationFeatures).performClick();
        // The features entry restarts the first-run guide.
        assertEquals(FirstGuideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
