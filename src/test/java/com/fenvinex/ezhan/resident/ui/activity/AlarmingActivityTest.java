/*
 * Checks the alarm path against a logged-in test backend: arm, push an alarm message, run the push
 * service, open the pop-up and disarm with a password. Robolectric only records started services
 * and activities, so the test takes each recorded intent and builds PushProcessService and then
 * AlarmingActivity itself. The mode helper both sets and reads the mode through AlarmModeLoader.
 */
package com.fenvinex.ezhan.resident.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonex.push.service.PushServiceClient;
import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.TestBackend;
import com.fenvinex.ezhan.resident.push.PushConstants;
import com.fenvinex.ezhan.resident.push.PushCoordinator;
import com.fenvinex.ezhan.resident.settings.ConfigStore;
import com.fenvinex.ezhan.resident.push.PushProcessService;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.task.AlarmModeLoader;
import com.fenvinex.ezhan.resident.ui.dialog.AlarmingView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

/** A pushed alarm opens the alarm pop-up, and disarming there deploys mode 0. */
@RunWith(RobolectricTestRunner.class)
public class AlarmingActivityTest {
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
     * Deploys mode set when it is zero or more and returns it. A negative value instead reads the
     * current mode and returns its key, and TestBackend.load gets 433 for reading and 434 for
     * setting. Example: mode(2) arms and returns 2, and after disarming, mode(-1) returns 0.
     */
    private int mode(int set) {
        Bundle args = new Bundle();
        args.putInt("extra.mode.key", set);
        AlarmModeLoader loader = new AlarmModeLoader(app, args);
        TestBackend.load(loader, set < 0 ? 433 : 434);
        return set < 0 ? loader.alarmMode.getCurrentModeKey() : set;
    }

    @Test
    public void pushedAlarmPopsUpAndDisarms() {
        mode(2); // armed away
        PushCoordinator.getInstance().init(app, ConfigStore.getPushServerInfo(app));
        TestBackend.settle();
        // The message's ak field carries the first four characters of the logged-in phone number.
        String ak = SettingsStore.getActiveAccount(app).getPhone().substring(0, 4);
        assertTrue(PushServiceClient.deliverMessage(app, "{}", "{\"evtt\":" + PushConstants.EVENT_TYPE_ALARM
                + ",\"ak\":\"" + ak + "\",\"eid\":11,\"tle\":\"alarm\",\"t\":1}"));
        TestBackend.settle();
        // Building PushProcessService with the recorded intent and calling startCommand is what
        // actually runs it.
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(PushProcessService.class, service).create().startCommand(0, 1);
        Intent[] popup = new Intent[1];
        // The one-element array lets the lambda hand back the intent it takes, since a lambda can
        // only capture effectively final locals.
        assertTrue(TestBackend.waitUntil(() -> (popup[0] = shadowOf(app).getNextStartedActivity()) != null, 15));
        AlarmingActivity a = Robolectric.buildActivity(AlarmingActivity.class, popup[0]).setup().get();
        AlarmingView view = a.mAlarmingView;
        assertEquals("1", ((TextView) view.findViewById(R.id.unreadTextView)).getText().toString());
        assertEquals(1, ((ListView) view.findViewById(R.id.listview)).getAdapter().getCount());

        view.findViewById(R.id.alarmView).findViewById(R.id.rightTextView).performClick(); // cancel the alarm
        TestBackend.settle();
        // Cancelling brings up a password view, and confirming it must finish the activity.
        view.getPwdEdit().setText("1234");
        view.findViewById(R.id.pwView).findViewById(R.id.rightTextView).performClick();
        assertTrue(TestBackend.waitUntil(a::isFinishing, 15));
        // The mode read back must be 0, and a mode broadcast carrying current mode 0 must have
        // been sent.
        assertEquals(0, mode(-1));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> AlarmModeLoader.alarmModeAction.equals(i.getAction())
                && i.getIntExtra("com.fenvinex.ezhan.resident.current.mode", -1) == 0));
    }
}
