/*
 * Each test gets a fresh MainActivity on a logged-in backend from setUp and checks part of the
 * security tab: card counts and unread badges, arming and disarming through dialogs, the one-key
 * unlock sound, and scanned door codes. The helpers count and unread read a label inside a given
 * card, so the same child id can be used across cards. Results are polled because they appear only
 * after backend replies.
 */
package com.fenvinex.ezhan.resident.ui.homepage.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.TestBackend;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.ui.activity.WeijuCaptureActivity;
import com.fenvinex.ezhan.resident.ui.homepage.MainActivity;
import com.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** The security tab's cards, the one-key unlock and arming/disarming. */
@RunWith(RobolectricTestRunner.class)
public class SecurityDashboardTest {
    private BackendServer server;
    /**
     * The activity under test, built in setUp after the server is up so its startup requests reach
     * it.
     */
    private MainActivity a;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.startLoggedIn();
        Application app = RuntimeEnvironment.getApplication();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Searches inside the card container first, because every card has its own countTextView and a
     * search from the activity would find only the first.
     */
    private String count(int card) {
        return ((TextView) a.findViewById(card).findViewById(R.id.countTextView)).getText().toString();
    }

    private String unread(int card) {
        return ((TextView) a.findViewById(card).findViewById(R.id.unreadTextView)).getText().toString();
    }

    /** After login the cards show this month's synced records and the alarm mode. */
    @Test
    public void cardsShowTheSyncedCountsAndMode() {
        // the seeded month has 2 records of each kind, all new
        assertTrue(TestBackend.waitUntil(() -> "2".equals(count(R.id.alarmContainer)), 20));
        // Only the alarm card is awaited; the other cards are read right after, so they are
        // expected to be filled by then.
        assertEquals("2", count(R.id.arrivedContainer));
        assertEquals("2", unread(R.id.arrivedContainer));
        assertEquals("2", count(R.id.callContainer));
        assertEquals("2", unread(R.id.callContainer));
        assertEquals("2", unread(R.id.alarmContainer));
        // Disarmed is the selected mode after login.
        assertTrue("disarmed", a.findViewById(R.id.alarmDisalarmTextView).isSelected());
    }

    /** Arming after the confirmation; disarming asks for the password, a wrong one is refused. */
    @Test
    public void armThenDisarmWithThePassword() {
        View away = a.findViewById(R.id.alarmAwayhomeTextView);
        // Waits for the initial mode to load before pressing away, so the press is not overwritten
        // by a late reply.
        assertTrue(TestBackend.waitUntil(() -> a.findViewById(R.id.alarmDisalarmTextView).isSelected(), 20));
        away.performClick();
        // The confirmation dialog's view tagged 265 confirms arming.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(265).performClick();
        assertTrue("armed away", TestBackend.waitUntil(away::isSelected, 20));

        // Clearing toasts makes the next wait see only the toast from this password attempt.
        ShadowToast.reset();
        a.findViewById(R.id.alarmDisalarmTextView).performClick();
        TestBackend.settle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.pwEditText)).setText("0000");
        dialog.findViewById(R.id.rightTextView).performClick();
        assertTrue(TestBackend.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 20));
        assertTrue("refused", ShadowToast.getTextOfLatestToast().contains("password") && away.isSelected());
        ((TextView) dialog.findViewById(R.id.pwEditText)).setText("1234"); // the stand-in's alarm password
        // The same dialog is reused, since it stays open after a refusal.
        dialog.findViewById(R.id.rightTextView).performClick();
        assertTrue("disarmed", TestBackend.waitUntil(() -> a.findViewById(R.id.alarmDisalarmTextView).isSelected(), 20));
        // The dialog's decor view leaves the window once the dialog is dismissed.
        assertTrue("password dialog closed", TestBackend.waitUntil(() -> !dialog.isAttachedToWindow(), 5));
    }

    /** The unlock ring creates the permanent sound key, stores it and plays it. */
    @Test
    public void oneKeyUnlockPlaysTheDoorWave() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every source gets an 800 ms duration, and the create listener records each player's
        // shadow so the one playing the key file can be found.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(800, 10));
        ShadowMediaPlayer.setCreateListener((p, shadow) -> players.add(shadow));
        a.findViewById(R.id.unlockContainer).findViewWithTag(602).performClick();
        // The key file is expected at files/wave/<token>_<user name>.akey, built from the stored
        // account and user.
        File key = new File(a.getFilesDir(), "wave/" + SettingsStore.getActiveAccount(a).getToken() + "_"
                + SettingsStore.getActiveUser(a).getName() + ".akey");
        // toDataSource with the same path gives a value equal to the one a player records for
        // setDataSource(path).
        DataSource wave = DataSource.toDataSource(key.getAbsolutePath());
        // PLAYBACK_COMPLETED is accepted as well, since an 800 ms sound may end before the poll
        // sees it start.
        assertTrue("playing", TestBackend.waitUntil(() -> players.stream().anyMatch(p -> wave.equals(p.getDataSource())
                && (p.getState() == ShadowMediaPlayer.State.STARTED
                || p.getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED)), 20));
    }

    /** A scanned door code (type 2) unlocks that door through openlock/qrcode; an unknown code is refused. */
    @Test
    public void scannedDoorCodeUnlocks() {
        a.findViewById(R.id.topActionbar).findViewWithTag(258).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        // The unknown code runs first; each pass clears toasts so the wait sees only that scan's
        // toast.
        for (String door : new String[]{"NOT-A-DOOR", "DOOR-9001"}) {
            ShadowToast.reset();
            Intent intent = new Intent(scan.intent).putExtra(CaptureActivity.EXTRA_DECODED_TEXT, "http://x/?type=2&str=" + door);
            Activity capture = Robolectric.buildActivity(WeijuCaptureActivity.class, intent).setup().get();
            shadowOf(a).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
            assertTrue(TestBackend.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 20));
            // Expected is whether the code starts with "DOOR": NOT-A-DOOR gives false, so its
            // toast must not be the unlock success text; DOOR-9001 gives true, so it must be.
            assertEquals(door, door.startsWith("DOOR"), a.getString(R.string.common_unlock_success).equals(ShadowToast.getTextOfLatestToast()));
        }
    }
}
