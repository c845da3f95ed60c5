/*
 * Tests the version check started from the settings screen and the upgrade flow that follows it.
 * Each check copies the seed file with the version code, update type and download path the test
 * wants, starts a BackendServer on that copy and points ApiFacade at it. It then taps the version
 * entry and waits for a started activity or a toast. A newer version starts UpgradeActivity, whose
 * confirm dialog leads to a progress dialog that downloads the APK and enables its right button
 * when it ends. Update type 2 disables the left buttons, a failed download turns the right button
 * into back, and an equal version only shows a toast.
 */
package com.fenvinex.ezhan.resident.settings.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.cynonex.api.ApiFacade;
import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.TestBackend;
import com.fenvinex.ezhan.resident.settings.ApkDownloader;
import com.fenvinex.ezhan.resident.settings.SettingActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** The update check from the settings screen against the stand-in's offered version, and the download and install. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {
    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the stand-in offering the given version, taps "version" in Settings; returns the started intent or null. */
    private Intent check(int versionCode, int updateType) throws Exception {
        return check(versionCode, updateType, "/files/resident.apk");
    }

    private Intent check(int versionCode, int updateType, String apk) throws Exception {
        // The seed is read from the stubs folder relative to the working directory. Its
        // app_version fields are overwritten so each test sets the version on offer.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        seed.getAsJsonObject("app_version").addProperty("version_code", versionCode);
        seed.getAsJsonObject("app_version").addProperty("update_type", updateType);
        seed.getAsJsonObject("app_version").addProperty("download_url", apk);
        // Writing to a temp file leaves the shared seed file unchanged; deleteOnExit removes the
        // copy when the JVM exits.
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        server = new BackendServer(file.getPath()).start(0);
        // The server's port is read back with getPort and handed to ApiFacade, so the app's
        // requests reach this server.
        ApiFacade.getInstance().setServer("127.0.0.1", server.getPort());
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // settle lets the screen's startup work finish first. Clearing the started activities then
        // drops anything that startup launched, so the next started activity comes from the tap.
        TestBackend.settle();
        shadowOf(app).clearNextStartedActivities();
        s.findViewById(R.id.applicationVersion).performClick();
        Intent[] started = new Intent[1];
        // The lambda both polls and stores any started intent in the one-element array. The wait
        // ends on an intent or on any toast, and the result stays null when only a toast came or
        // time ran out.
        TestBackend.waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                || ShadowToast.getTextOfLatestToast() != null, 10);
        return started[0];
    }

    private DialogFragment dialog(UpgradeActivity a, String tag) {
        // Settling first makes sure the dialog shown by the last step is attached before it is
        // looked up by tag.
        TestBackend.settle();
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void newerVersionDownloadsAndInstalls() throws Exception {
        // Version code 200 is above the installed code, which sameVersionIsCurrent shows to be 1.
        // Update type 1 keeps the cancel button enabled.
        Intent intent = check(200, 1);
        assertEquals(UpgradeActivity.class.getName(), intent.getComponent().getClassName());
        // A second settings screen, built after the check, still shows the new-version dot, so the
        // check's result outlives the screen that ran it.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.newImageView).getVisibility()); // the new-version dot
        UpgradeActivity a = Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
        DialogFragment confirm = dialog(a, UpgradeComfirmDialog.TAG);
        assertEquals("Version 2.0.0", ((TextView) confirm.getDialog().findViewById(R.id.titleTextView)).getText().toString());
        assertTrue(confirm.getDialog().findViewById(R.id.leftTextView).isEnabled());
        confirm.getDialog().findViewById(R.id.rightTextView).performClick();
        DialogFragment progress = dialog(a, UpgradeProgressDialog.TAG);
        TextView install = progress.getDialog().findViewById(R.id.rightTextView);
        // The download runs in the background and the install button is enabled when it ends. The
        // saved file must then match the served APK byte for byte.
        assertTrue(TestBackend.waitUntil(install::isEnabled, 10));
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/resident.apk").toPath()),
                Files.readAllBytes(new File(ApkDownloader.APK_PATH).toPath()));
        // The earlier starts are cleared so the next started activity is the install intent.
        shadowOf(app).clearNextStartedActivities();
        ((UpgradeProgressDialog) progress).setCallback(null); // the screen would end the process (and the test run)
        install.performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        // Installing starts ACTION_VIEW on a file Uri for APK_PATH, with the package-archive MIME
        // type.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(new File(ApkDownloader.APK_PATH)), view.getData());
        assertEquals("application/vnd.android.package-archive", view.getType());
    }

    @Test
    public void forcedUpdateOffersNoCancel() throws Exception {
        UpgradeActivity a = Robolectric.buildActivity(UpgradeActivity.class, check(200, 2)).setup().get();
        DialogFragment confirm = dialog(a, UpgradeComfirmDialog.TAG);
        // With update type 2 the left button is disabled in the confirm dialog and again in the
        // progress dialog. The right button is still enabled once the download ends.
        assertFalse(confirm.getDialog().findViewById(R.id.leftTextView).isEnabled());
        confirm.getDialog().findViewById(R.id.rightTextView).performClick();
        DialogFragment progress = dialog(a, UpgradeProgressDialog.TAG);
        assertFalse(progress.getDialog().findViewById(R.id.leftTextView).isEnabled());
        assertTrue(TestBackend.waitUntil(progress.getDialog().findViewById(R.id.rightTextView)::isEnabled, 10));
    }

    @Test
    public void failedDownloadTurnsInstallIntoBack() throws Exception {
        // The download path names /files/missing.apk, and the flow is expected to fail on it.
        UpgradeActivity a = Robolectric.buildActivity(UpgradeActivity.class, check(200, 1, "/files/missing.apk")).setup().get();
        dialog(a, UpgradeComfirmDialog.TAG).getDialog().findViewById(R.id.rightTextView).performClick();
        TextView right = dialog(a, UpgradeProgressDialog.TAG).getDialog().findViewById(R.id.rightTextView);
        assertTrue(TestBackend.waitUntil(right::isEnabled, 10));
        // After the failure the right button is enabled with the general back label, and tapping
        // it finishes UpgradeActivity.
        assertEquals(app.getString(R.string.general_back), right.getText().toString());
        right.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void sameVersionIsCurrent() throws Exception {
        // Code 1 is not newer, so no activity starts, check returns null and the latest-version
        // toast is the last toast shown.
        assertNull(check(1, 1));
        assertEquals(app.getString(R.string.setting_application_version_is_the_latest), ShadowToast.getTextOfLatestToast());
    }
}
