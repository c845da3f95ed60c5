/*
 * Runs the apartment and elevator tasks against a local backend that starts already logged in,
 * then checks the fields each task fills and the app state it changes. Each test builds a task
 * with the Bundle its screen would pass and hands it to TestBackend.load with a number. It then
 * asserts on the returned ResultException before reading the task's public fields. The apartment
 * test chains a device sync into a login as another apartment, so its second half depends on the
 * first finding user D1002.
 */
package com.fenvinex.ezhan.resident.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvinex.ezhan.resident.Session;
import com.fenvinex.ezhan.resident.TestBackend;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.Account;
import com.fenvinex.ezhan.resident.db.base.User;
import com.fenvinex.ezhan.resident.settings.SettingsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

/** Apartments and elevators, with the bundles their screens build. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTasksTest {

    /**
     * Started by setUp before each test and stopped by tearDown after it, so each test gets its
     * own running backend.
     */
    private BackendServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.startLoggedIn();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Casts a task result to ResultException and reports isValid; a result of any other type
     * throws ClassCastException and null throws NullPointerException, so either fails the test
     * instead of counting as success.
     */
    private static boolean ok(Object result) {
        return ((ResultException) result).isValid();
    }

    @Test
    public void apartmentsListAndSwitch() {
        DeviceTask sync = new DeviceTask(context, new Bundle());
        assertTrue(ok(TestBackend.load(sync, 3876)));
        assertEquals(2, sync.users.size());
        // get() throws NoSuchElementException if the sync returned no user named D1002, ending the
        // test here rather than at the login below.
        User other = sync.users.stream().filter(u -> "D1002".equals(u.getName())).findFirst().get();
        assertEquals("Building 2, Unit 1, Room 1204", other.getPhone());
        // A second DeviceTask, loaded with another number, must also see two users.
        DeviceTask local = new DeviceTask(context, new Bundle());
        assertTrue(ok(TestBackend.load(local, 3877)));
        assertEquals(2, local.users.size());

        // ApartmentListActivity.changeApartment
        Account account = SettingsStore.getActiveAccount(context);
        // The login arguments rebuild what the apartment switch passes: screen size, the chosen
        // user's name as device id, and the active account's key, its getPhone value under the
        // token name and its phone number.
        Bundle args = new Bundle();
        args.putInt("extra.width", 480);
        args.putInt("extra.height", 800);
        args.putString("extra.device.id", other.getName());
        args.putString("extra.account.key", account.getKey());
        args.putString("extra.account.token", account.getPhone());
        args.putString("extra.account.phonenum", account.getPhoneNumber());
        // The switch counts only if it shows in both places: SettingsStore's active user and the
        // Session singleton's device id must now name D1002.
        assertTrue(ok(TestBackend.load(new LoginTask(context, args), 3856)));
        assertEquals("D1002", SettingsStore.getActiveUser(context).getName());
        assertEquals("D1002", Session.getInstance().getDeviceId());
    }

    @Test
    public void elevatorCallThenArrivalTipAndPassword() {
        // The called flag is stored in main settings before any ElevatorTipPresenter loads.
        SettingsStore.putMainSetting(context, "key.elevator.called", true);
        assertTrue(ok(TestBackend.load(new ElevatorTipPresenter(context, new Bundle()), 292)));
        ElevatorTipPresenter list = new ElevatorTipPresenter(context, new Bundle());
        assertTrue(ok(TestBackend.load(list, 291)));
        assertEquals(2, list.elevatorInfo.getElevatorList().size());
        // The tip is read from the broadcasts Robolectric recorded on the application; only those
        // with the presenter's updateAction are kept, and get() fails if none was sent.
        Intent tip = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> ElevatorTipPresenter.updateAction.equals(i.getAction())).findFirst().get();
        assertEquals("3", tip.getStringExtra("extra.elevator_item_curfloor"));

        // A third presenter, loaded with another number, fills tipText, which must be exactly six
        // characters long.
        ElevatorTipPresenter pwd = new ElevatorTipPresenter(context, new Bundle());
        assertTrue(ok(TestBackend.load(pwd, 293)));
        assertNotNull(pwd.tipText);
        assertEquals(6, pwd.tipText.length());
    }
}
