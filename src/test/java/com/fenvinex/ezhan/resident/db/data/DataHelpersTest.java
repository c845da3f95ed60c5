/*
 * Exercises the per-house data helpers against one database file chosen in setUp. Each test
 * inserts a few records through one helper and checks its queries for filtering, ordering, counts
 * and status changes. Records are built with positional constructors, so the asserts show which
 * argument feeds which getter. setUp selects the same file name before every test, and each test
 * uses a different helper.
 */
package com.fenvinex.ezhan.resident.db.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenvinex.ezhan.resident.db.ResidentDatabaseSetup;
import com.fenvinex.ezhan.resident.db.base.AlarmRecord;
import com.fenvinex.ezhan.resident.db.base.AlbumRecord;
import com.fenvinex.ezhan.resident.db.base.Bulletin;
import com.fenvinex.ezhan.resident.db.base.ChartPoint;
import com.fenvinex.ezhan.resident.db.base.Invitation;
import com.fenvinex.ezhan.resident.db.base.Notification2;
import com.fenvinex.ezhan.resident.db.base.PhotoSquareRecord;
import com.fenvinex.ezhan.resident.db.base.RepairRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataHelpersTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86400000.
     */
    private static final long DAY = 86400000L;
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ResidentDatabaseSetup.setUserDatabase(context, "test_data.db");
    }

    private static Bulletin bulletin(long id, boolean read, int status) {
        // The second argument is id × 1000, so bulletin 3 gets 3000; read and status are the only
        // other fields the tests vary.
        return new Bulletin(id, id * 1000, "1", "title" + id, "content", 0, "", 0, "", "", read, false, status);
    }

    @Test
    public void storesABulletinPageAndCountsTheUnreadOnes() {
        BulletinHelper helper = BulletinHelper.getInstance(context);
        helper.insertOrReplaceAll(Arrays.asList(bulletin(1, false, 1), bulletin(2, true, 1),
                bulletin(3, false, 1), bulletin(4, false, 2)));

        // Bulletins 1 and 3 are unread with status 1, while 2 is read and 4 has status 2, so
        // countPending gives 2.
        assertEquals(2, helper.countPending());
        List<Bulletin> page = helper.listBetween(0, Integer.MAX_VALUE, true);
        assertEquals(3, page.size());
        // listBetween over the full range returns the three status-1 bulletins, and bulletin 3,
        // with the largest id, comes first.
        assertEquals(3, page.get(0).getBulletinId());
        assertTrue(helper.markAllRead());
        // markAllRead returns true and leaves no bulletin pending.
        assertEquals(0, helper.countPending());
    }

    @Test
    public void readsAlarmRecordsBackByDay() {
        // Day 20 after the epoch: records 7, 5 and 6 fall within it, and record 9 falls at the
        // start of the next day.
        long day = 20 * DAY;
        AlarmRecordHelper helper = AlarmRecordHelper.getInstance(context);
        helper.insertOrReplaceAll(Arrays.asList(
                new AlarmRecord(7, 1, "door", 2, "magnet", 3, "hall", day + 5000, false, 1),
                new AlarmRecord(5, 1, "door", 2, "magnet", 3, "hall", day + 1000, true, 1),
                new AlarmRecord(6, 1, "door", 2, "magnet", 3, "hall", day + 3000, false, 2),
                new AlarmRecord(9, 1, "door", 2, "magnet", 3, "hall", day + DAY, false, 1)));

        // The bound day + DAY - 1 keeps out record 9 at day + DAY; record 6, whose last argument
        // is 2, is also left out, leaving 5 and 7.
        List<AlarmRecord> records = helper.loadBetween(day, day + DAY - 1);
        assertEquals(2, records.size());
        // Record 5, at day + 1000, comes before record 7 at day + 5000.
        assertEquals(5, records.get(0).getAlarmId());
        assertEquals("hall", records.get(1).getAlarmZoneIdName());
        // Of the listed records only 7 is unread; record 6 is unread too but is excluded as in
        // loadBetween, so the count is 1.
        assertEquals(1, helper.countUnreadBetween(day, day + DAY - 1));
    }

    @Test
    public void marksEveryCallRecordRead() {
        CallRecordHelper helper = CallRecordHelper.getInstance(context);
        helper.insertOrReplaceAll(Arrays.asList(
                new Notification2(1, 1000L, 20, true, false, false, "door", "me", "", 1),
                new Notification2(2, 2000L, 0, false, false, false, "door", "me", "", 1)));
        // Both records count as unread although their fourth arguments differ.
        assertEquals(2, helper.countUnread());

        assertTrue(helper.markAllRead());
        assertEquals(0, helper.countUnread());
    }

    @Test
    public void storesAndListsInvitations() {
        InvitationHelper helper = InvitationHelper.getInstance(context);
        helper.insertOrReplaceAll(Arrays.asList(new Invitation(11, 1, 5000, "A1", true, 1),
                new Invitation(12, 1, 6000, "B2", true, 1)));

        List<Invitation> list = helper.listBetween(0, Integer.MAX_VALUE, true);
        assertEquals(2, list.size());
        // Invitation 12, with the larger id and third argument (6000 against 5000), is listed
        // first.
        assertEquals("B2", list.get(0).getInviteCode());
        assertTrue(helper.markHandled(12));
        // Once markHandled(12) returns true, invitation 12 no longer appears and the list drops to
        // one.
        assertEquals(1, helper.listBetween(0, Integer.MAX_VALUE, true).size());
    }

    @Test
    public void keepsTheFeesOfEachBill() {
        BillFeeRecordHelper helper = BillFeeRecordHelper.getInstance(context);
        helper.insertOrReplaceAll(Arrays.asList(new ChartPoint(null, 301, "water", 12.5f),
                new ChartPoint(null, 301, "gas", 3f), new ChartPoint(null, 302, "water", 1f)));
        // Bill 302 had one fee, and deleteByBillId removes it.
        helper.deleteByBillId(302);

        List<ChartPoint> fees = helper.findByBillId(301);
        assertEquals(2, fees.size());
        // The first of bill 301's fees is water at 12.5.
        assertEquals(12.5f, fees.get(0).getValue(), 0f);
        // findByBillId gives null, not an empty list, for a bill with no fees.
        assertNull(helper.findByBillId(302));
        // loadByBillIds over 301 and 302 finds the two fees left; the emptied bill adds nothing.
        assertEquals(2, helper.loadByBillIds(Arrays.asList(301L, 302L)).size());
    }

    @Test
    public void splitsRepairsIntoOpenAndDone() {
        RepairRecordHelper helper = RepairRecordHelper.getInstance(context);
        RepairRecord open = new RepairRecord();
        open.setRepairId(41);
        open.setStatus(1);
        // done is copied from open, so it keeps status 1 and differs only in its id and its repair
        // state of 3.
        RepairRecord done = new RepairRecord(open);
        done.setRepairId(42);
        done.setRepairState(3);
        helper.insertOrReplaceAll(Arrays.asList(open, done));

        assertEquals(41, helper.listActive().get(0).getRepairId());
        // The test expects 41, with no repair state set, among the active ones and 42, with state
        // 3, among the completed ones.
        assertEquals(42, helper.listCompleted().get(0).getRepairId());
        done.setWorkmanName("Li");
        // saveAndReload is expected to return the stored record with the changed workman name.
        assertEquals("Li", helper.saveAndReload(done).getWorkmanName());
    }

    @Test
    public void findsANewSquarePhotoBySubmitTimeAndAccount() {
        PhotoSquareRecordHelper helper = PhotoSquareRecordHelper.getInstance(context);
        PhotoSquareRecord record = new PhotoSquareRecord(null, 0, "g1", 777, "home", "text", 0, 1, 0,
                null, null, "acc-key", false, 1);
        helper.insert(record);

        // The record was inserted with a null first argument, and the stored copy is expected to
        // have a record id.
        PhotoSquareRecord stored = helper.findByDataId(777);
        assertNotNull(stored.getRecordId());
        // listByCode matches "acc-key", the third-to-last constructor argument, and returns the
        // same record.
        assertEquals(stored.getRecordId(), helper.listByCode("acc-key").get(0).getRecordId());
        // findByName matches "g1", the third argument.
        assertEquals("text", helper.findByName("g1").getDescription());
    }

    @Test
    public void reopeningTheAlbumTurnsUnfinishedUploadsIntoFailedOnes() {
        // The fourth argument 4 puts this record under loadByKeyAndState4 when it is inserted.
        AlbumRecord record = new AlbumRecord(51, "g", 4, 1000, 0, "/sdcard/a.jpg", 0f, 0f, 0);
        AlbumRecordHelper.getInstance(context).insert(record);

        // After newInstance builds a helper, the record with key "g" is expected under
        // loadByKeyAndState6 and no longer under loadByKeyAndState4.
        AlbumRecordHelper helper = AlbumRecordHelper.newInstance(context);
        assertEquals(0, helper.loadByKeyAndState4("g").size());
        assertEquals(1, helper.loadByKeyAndState6("g").size());
    }
}
