/*
 * Drives incoming push messages through to their results, against a local BackendServer with a
 * logged-in account. Messages enter through the push client's deliverMessage. The
 * PushProcessService the app then starts is created and started by hand, and the test waits for
 * the broadcast the processing sends before it reads the stored record from the matching helper.
 * System.out is captured so the registration test can search the output for the push/update
 * request. setUp clears the coordinator singleton before init, so each test works with a new
 * coordinator.
 */
package com.fenvinex.ezhan.resident.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.cynonex.push.service.PushServiceClient;
import com.huawei.android.pushagent.api.PushManager;
import com.fenvinex.ezhan.resident.TestBackend;
import com.fenvinex.ezhan.resident.db.base.AlarmRecord;
import com.fenvinex.ezhan.resident.db.base.ArrivedRecord;
import com.fenvinex.ezhan.resident.db.base.Bulletin;
import com.fenvinex.ezhan.resident.db.data.AlarmRecordHelper;
import com.fenvinex.ezhan.resident.db.data.ArrivedRecordHelper;
import com.fenvinex.ezhan.resident.db.data.BulletinHelper;
import com.fenvinex.ezhan.resident.settings.ConfigStore;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.ui.activity.AlarmingActivity;
import com.fenvinex.ezhan.resident.ui.life.bulletin.BulletinListFragment;
import com.fenvinex.ezhan.resident.ui.security.arrived.ArrivedRecordFragment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PushCoordinatorTest {

    /**
     * This collects everything printed to System.out during a test. The registration test searches
     * it for the push/update request and the registration id.
     */
    private final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
    /**
     * The real System.out is kept here so tearDown can put it back.
     */
    private final PrintStream stdout = System.out;
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The stream is redirected before the backend starts, so its output lands in serverLog.
        // Autoflush makes each println visible to waitUntil straight away.
        System.setOut(new PrintStream(serverLog, true));
        app = RuntimeEnvironment.getApplication();
        server = TestBackend.startLoggedIn();
        // The singleton field is private, so setAccessible is needed before it can be set to null;
        // getInstance then builds a new coordinator.
        java.lang.reflect.Field instance = PushCoordinator.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // a fresh coordinator, as in a newly started app
        // Idling the main looper after init runs whatever init posted to the main thread before
        // any test begins.
        PushCoordinator.getInstance().init(app, ConfigStore.getPushServerInfo(app));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
        server.stop();
    }

    private Intent push(int type, int id, String ak) {
        // The body is built by hand. evtt takes the event type, ak the account value and eid the
        // record id. t is System.nanoTime, so no two messages are identical.
        String body = "{\"evtt\":" + type + ",\"ak\":\"" + ak + "\",\"eid\":" + id
                + ",\"tle\":\"new\",\"t\":" + System.nanoTime() + "}";
        assertTrue(PushServiceClient.deliverMessage(app, "{}", body));
        shadowOf(Looper.getMainLooper()).idle();
        // This returns the next service the app started, or null when the message started none.
        // That null is how the drop and background tests show that no processing began.
        return shadowOf(app).getNextStartedService();
    }

    private Intent pushAndProcess(int type, int id, String action) throws Exception {
        // The ak sent is the first four characters of the active account's phone, so the message
        // is taken as this account's. pushForAnotherAccountIsDropped sends "other" instead.
        String ak = SettingsStore.getActiveAccount(app).getPhone().substring(0, 4);
        Intent started = push(type, id, ak);
        assertEquals(PushProcessService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started services, so the service is built from the captured
        // intent and given one start command here.
        Robolectric.buildService(PushProcessService.class, started).create().startCommand(0, 1);
        // Processing finishes off the main thread, so the test polls the recorded broadcasts with
        // a limit of 15. It then returns the first one with the expected action.
        assertTrue(TestBackend.waitUntil(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> action.equals(i.getAction())), 15));
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction()))
                .findFirst().get();
    }

    @Test
    public void registrationSendsPushUpdateWithTheRegistrationId() throws Exception {
        String regId = JPushInterface.getRegistrationID(app);
        // The registration id must already be non-empty once setUp has finished. The test then
        // waits for the backend output to show push/update and checks that the id appears in it.
        assertFalse(regId.isEmpty());
        assertTrue(TestBackend.waitUntil(() -> serverLog.toString().contains("push/update"), 15));
        assertTrue(serverLog.toString().contains(regId));
    }

    @Test
    public void pushedBulletinIsFetchedStoredAndAnnounced() throws Exception {
        Intent done = pushAndProcess(PushConstants.EVENT_TYPE_BULLETIN, 1, PushConstants.ACTION_UPDATE_BULLETIN);
        // The default of -1 makes a missing cursorid extra fail. The extra must carry the bulletin
        // id 1.
        assertEquals(1, done.getIntExtra("com.fenvinex.ezhan.resident.push.cursorid", -1));
        Bulletin bulletin = BulletinHelper.getInstance(app).findById(1);
        assertEquals("Water off on Saturday", bulletin.getTitle());
        // The bulletin is stored from the backend's data as unread, with status 1.
        assertFalse(bulletin.getIsRead());
        assertEquals(1, (int) bulletin.getStatus());
    }

    @Test
    public void pushedAlarmIsStoredAndOpensTheAlarmScreen() throws Exception {
        pushAndProcess(PushConstants.EVENT_TYPE_ALARM, 11, PushConstants.ACTION_UPDATE_ALARM);
        AlarmRecord alarm = AlarmRecordHelper.getInstance(app).findById(11);
        assertEquals("Kitchen", alarm.getAlarmZoneIdName());
        assertEquals(9, (int) alarm.getStatus());
        // Processing an alarm also starts AlarmingActivity, which gets the alarm id as a long
        // extra. That is why getLongExtra is used with 11L.
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmingActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(11L, screen.getLongExtra(AlarmingActivity.EXTRA_ALARM_ID, -1));
    }

    @Test
    public void pushedArrivalIsStoredWithItsPictures() throws Exception {
        pushAndProcess(PushConstants.EVENT_TYPE_ARRIVED, 21, PushConstants.ACTION_UPDATE_ARRIVED);
        ArrivedRecord arrival = ArrivedRecordHelper.getInstance(app).findById(21);
        assertEquals("A parcel is waiting at the north gate locker", arrival.getArrivedNotice());
        // Only the path suffix of the stored picture URL is checked, not its host or port.
        assertTrue(arrival.getUrlList().endsWith("/files/parcel.png"));
        assertEquals(9, (int) arrival.getStatus());
    }

    /** In the background each push gets its own notification, which opens its own list. */
    @Test
    public void backgroundPushNotificationsOpenTheirOwnLists() {
        // Another app's activity becomes the top of the only running task, so the app counts as
        // being in the background.
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("com.example.other", "com.example.other.Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(other));
        String ak = SettingsStore.getActiveAccount(app).getPhone().substring(0, 4);
        // In the background no processing service is started, so push returns null for both
        // messages.
        assertNull(push(PushConstants.EVENT_TYPE_BULLETIN, 1, ak));
        assertNull(push(PushConstants.EVENT_TYPE_ARRIVED, 21, ak));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Object[] shown : new Object[][] {{PushConstants.EVENT_TYPE_BULLETIN, BulletinListFragment.TAG},
                {PushConstants.EVENT_TYPE_ARRIVED, ArrivedRecordFragment.TAG}}) {
            // Each notification id is its event type plus 200, so the bulletin and arrival
            // notifications have different ids. Each content intent carries the tag of the
            // fragment its list opens.
            PendingIntent open = shadowOf(notifications).getNotification((Integer) shown[0] + 200).contentIntent;
            assertEquals(shown[1], shadowOf(open).getSavedIntent().getStringExtra("com.fenvinex.ezhan.resident.fragment"));
        }
    }

    /** The Huawei agent's thread is let go once a pass-through message is handled. */
    @Test
    public void huaweiPushReturnsTheAgentsThread() {
        PushManager.requestToken(app);
        // The ak is "other", so the message is not for this account; what matters here is only
        // that the agent's thread returns.
        String body = "{\"evtt\":" + PushConstants.EVENT_TYPE_BULLETIN + ",\"ak\":\"other\",\"eid\":1,\"tle\":\"new\"}";
        assertTrue(PushManager.deliverMessage(app, body.getBytes()));
        shadowOf(Looper.getMainLooper()).idle();
        // The check passes once no live thread is named hwpush-message, polled with a limit of 5.
        assertTrue(TestBackend.waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> "hwpush-message".equals(t.getName())), 5));
    }

    @Test
    public void pushForAnotherAccountIsDropped() {
        // "other" does not match the active account's phone prefix, so no service is started and
        // push returns null.
        assertNull(push(PushConstants.EVENT_TYPE_BULLETIN, 1, "other"));
    }
}
