/*
 * Runs the record loaders and the monitor sync of the security tab against a logged-in local
 * backend and checks counts, list contents and the local monitor table. The record test first
 * loads arrived, call and alarm records with the sync flag set. It then reads them without it,
 * once as dashboard counts for monitor 1 and once as the grouped month list. The monitor test
 * stores a device the backend does not return, syncs, and checks that the sync removed it before
 * marking a favourite.
 */
package com.fenvinex.ezhan.resident.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.fenvinex.ezhan.resident.TestBackend;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.MonitorDevice;
import com.fenvinex.ezhan.resident.db.data.MonitorDeviceHelper;
import com.fenvinex.ezhan.resident.utils.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

/** Records and monitors of the security tab, with their screens' bundles. */
@RunWith(RobolectricTestRunner.class)
public class SecurityTasksTest {

    /** December 2026 in epoch seconds, the month of the seeded records (as SecurityFragment builds it). */
    private static final long START = TimeUtils.toMillis(2026, 12, 1, 0, 0, 0) / 1000;
    /**
     * END is built the same way as START, so both bounds share one unit.
     */
    private static final long END = TimeUtils.toMillis(2027, 1, 1, 0, 0, 0) / 1000;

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
     * Same cast-and-check as in DiscoveryTasksTest: a result that is not a ResultException throws
     * rather than passing.
     */
    private static boolean ok(Object result) {
        return ((ResultException) result).isValid();
    }

    /**
     * Builds the arguments every record request here starts from, the sync flag plus START and
     * END; callers add their own keys to the returned Bundle.
     */
    private static Bundle month(boolean sync) {
        Bundle args = new Bundle();
        args.putBoolean("extra.sync_server", sync);
        args.putLong("extra.time.start", START);
        args.putLong("extra.time.end", END);
        return args;
    }

    /** RecordCountFragment's bundle for the month list of RecordActivity. */
    private static Bundle monthList() {
        // Starts from month(false), so the list reads without the sync flag, then adds day 31, tag
        // 11 and the group and count flags.
        Bundle args = month(false);
        args.putInt("extra.time.day_of_month", 31);
        args.putInt("extra.tag", 11);
        args.putBoolean("extra.group", true);
        args.putBoolean("extra.count", true);
        return args;
    }

    @Test
    public void recordsSyncCountAndList() {
        // These three loads pass sync=true and run before the dashboard and list reads below,
        // which pass sync=false.
        ArrivedRecordLoader arrived = new ArrivedRecordLoader(context, month(true));
        assertTrue(ok(TestBackend.load(arrived, 18)));
        assertEquals(2, arrived.totalCount);
        assertEquals(2, arrived.unreadCount);
        CallRecordTask calls = new CallRecordTask(context, month(true));
        assertTrue(ok(TestBackend.load(calls, 20)));
        assertEquals(2, calls.unreadCount);
        AlarmRecordLoader alarms = new AlarmRecordLoader(context, month(true));
        assertTrue(ok(TestBackend.load(alarms, 19)));
        assertEquals(2, alarms.totalCount);

        // The dashboard read adds monitor id 1 to the unsynced month and expects a latest count of
        // 2 for each kind, matching the totals loaded above, and status 0.
        Bundle dashboard = month(false);
        dashboard.putLong("extra.monitor.id", 1);
        RecordLoadTask counts = new RecordLoadTask(context, dashboard);
        assertTrue(ok(TestBackend.load(counts, 21)));
        RecordLoadTask.RecordData data = counts.data;
        assertEquals(2, data.arrivedLatest);
        assertEquals(2, data.callLatest);
        assertEquals(2, data.alarmLatest);
        assertEquals(0, data.status);

        // All three list reads use the same number and a fresh monthList bundle; the alarm loader
        // must give back the bundle's tag 11 in extraTag.
        AlarmRecordLoader alarmList = new AlarmRecordLoader(context, monthList());
        assertTrue(ok(TestBackend.load(alarmList, 23)));
        assertEquals(2, alarmList.stats.totalCount);
        assertEquals(11, alarmList.extraTag);
        assertTrue(alarmList.stats.records.stream().anyMatch(r -> "Kitchen".equals(r.getAlarmZoneIdName())));
        ArrivedRecordLoader arrivedList = new ArrivedRecordLoader(context, monthList());
        assertTrue(ok(TestBackend.load(arrivedList, 23)));
        assertTrue(arrivedList.records.stream().anyMatch(r -> "North gate".equals(r.getArrivedDvp())));
        CallRecordTask callList = new CallRecordTask(context, monthList());
        assertTrue(ok(TestBackend.load(callList, 23)));
        assertEquals(2, callList.stats.totalCount);
    }

    @Test
    public void monitorSyncDropsRemovedDevicesAndMarksFavourite() {
        MonitorDeviceHelper helper = MonitorDeviceHelper.getInstance(context);
        // A device with id 99 is stored before the sync, so the test can see whether the sync
        // deletes an entry the backend's answer does not contain.
        helper.insertOrReplace(new MonitorDevice(99, "Old gate", "Gone", "127.0.0.1", 8805, "9099", "", false, false));
        Bundle args = new Bundle();
        args.putInt("extra.begin.id", 0);
        args.putInt("extra.cursor", 0);
        args.putBoolean("extra.monitor.is.incommonuse", false);
        MonitorDeviceSyncTask sync = new MonitorDeviceSyncTask(context, args);
        assertTrue(ok(TestBackend.load(sync, 321)));
        // After the sync the helper holds id 1 under its new name and nothing under 99.
        assertEquals(2, sync.monitorDevices.size());
        assertEquals("Unit 2 door station", helper.findById(1).getName());
        assertNull(helper.findById(99));

        // The favourite request passes monitor id 1 and view 81 instead of the begin and cursor
        // keys, and gets back one device.
        Bundle fav = new Bundle();
        fav.putLong("extra.monitor.id", 1);
        fav.putInt("extra.monitor.view", 81);
        MonitorDeviceSyncTask favourite = new MonitorDeviceSyncTask(context, fav);
        assertTrue(ok(TestBackend.load(favourite, 323)));
        assertEquals(1, favourite.monitorDevices.size());
        // The result is checked through the static isMonitorEnabledByKey with key T9001 rather
        // than through the task's fields.
        assertTrue(MonitorDeviceSyncTask.isMonitorEnabledByKey(context, "T9001"));
    }
}
