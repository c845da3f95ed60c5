/*
 * Opens MainActivity on a logged-in backend, switches to the discovery tab and walks its list:
 * which screen each row starts, the elevator dialog's call and arrival, and the Jinbo password
 * screen with its QQ share. The open helper clicks a row and asserts the next started activity,
 * returning its intent so the caller can build that screen. DiscoveryFragment's list and elevator
 * dialog fields are read directly from the test.
 */
package com.fenvinex.ezhan.resident.ui.homepage.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.TestBackend;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.ui.dialog.ElevatorDialog;
import com.fenvinex.ezhan.resident.ui.discovery.face.FaceAddActivity;
import com.fenvinex.ezhan.resident.ui.discovery.invitation.InvitationListActivity;
import com.fenvinex.ezhan.resident.ui.discovery.jinboelevator.JinboElevatorActivity;
import com.fenvinex.ezhan.resident.ui.homepage.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTabTest {
    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * getView builds a fresh row to pass as the clicked view; the next started activity is taken
     * from the application's shadow, which removes it from the queue.
     */
    private Intent open(ListView list, int position, Class<?> screen) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    /** The menu opens its screens; a called elevator arrives; a Jinbo password, not shared to QQ here. */
    @Test
    public void menuElevatorArrivalAndJinboPassword() throws Exception {
        server = TestBackend.startLoggedIn();
        // Every media source gets a 2000 ms duration and a 10 ms preparation delay; without a
        // provider ShadowMediaPlayer rejects data sources it does not know.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 10));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab tagged 18 selects the discovery page.
        main.findViewById(R.id.bottomTabhost).findViewWithTag(18).performClick();
        TestBackend.settle();
        DiscoveryFragment discovery = null;
        // The last DiscoveryFragment found wins; if none is found, discovery stays null and the
        // next line throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscoveryFragment) {
                discovery = (DiscoveryFragment) f;
            }
        }
        ListView list = discovery.mListView;
        assertTrue(TestBackend.waitUntil(() -> list.getAdapter().getCount() == 7, 20)); // 6 items + footer
        // Row 0 starts the invitation list.
        open(list, 0, InvitationListActivity.class);

        // Row 1 opens the elevator dialog instead of a screen, so it is clicked without open.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ElevatorDialog dialog = discovery.mElevatorDialog;
        TestBackend.settle();
        GridView states = dialog.getView().findViewById(R.id.stateGridView);
        // The dialog's state grid must list exactly two states before the call button is pressed.
        assertTrue(TestBackend.waitUntil(() -> states.getAdapter() != null && states.getAdapter().getCount() == 2, 20));
        dialog.getView().findViewById(R.id.biddingTextView).performClick(); // call
        String arrived = app.getString(R.string.discovery_elevator_arrived);
        assertTrue(TestBackend.waitUntil(() -> arrived.equals(ShadowToast.getTextOfLatestToast()), 20));
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(-1, shadowOf(vibrator).getRepeat()); // the arrival buzz plays once
        // The called flag is cleared once the elevator has arrived.
        assertEquals(false, SettingsStore.getMainSetting(app, "key.elevator.called"));

        // Row 5 starts the Jinbo screen, which is built from the intent open returns.
        JinboElevatorActivity jinbo = Robolectric.buildActivity(JinboElevatorActivity.class,
                open(list, 5, JinboElevatorActivity.class)).setup().get();
        TextView password = jinbo.findViewById(R.id.passwordTextView);
        // The password is ready once it shows exactly six characters.
        assertTrue(TestBackend.waitUntil(() -> password.getText().length() == 6, 20));
        jinbo.findViewById(R.id.qqShareView).performClick();
        TestBackend.settle();
        // The QQ share error toast is the expected outcome of the share click.
        assertEquals(app.getString(R.string.common_qq_share_error), ShadowToast.getTextOfLatestToast());
        // Row 4 starts face enrolment; rows 2 and 3 are not checked.
        open(list, 4, FaceAddActivity.class);
    }
}
