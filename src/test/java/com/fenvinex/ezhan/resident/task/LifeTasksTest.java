package com.fenvinex.ezhan.resident.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.fenvinex.ezhan.resident.TestBackend;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.Bulletin;
import com.fenvinex.ezhan.resident.db.base.RepairRecord;
import com.fenvinex.ezhan.resident.db.data.BulletinHelper;
import com.fenvinex.ezhan.resident.db.data.RepairRecordHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import server.BackendServer;

/** Bulletins, bills and repairs of the life tab, with the bundles their screens build. */
@RunWith(RobolectricTestRunner.class)
public class LifeTasksTest {

    private BackendServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        context = RuntimeEnvironment.getApplication();
        assertTrue(TestBackend.login(context).isValid());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Bundle with(Bulletin b) {
        Bundle args = new Bundle();
        args.putSerializable("extra.object.bulletin", b);
        return args;
    }

    private static boolean ok(Object result) {
        return ((ResultException) result).isValid();
    }

    @Test
    public void bulletinsSyncReadAndLike() {
        Bundle args = new Bundle();
        args.putInt("extra.begin.id", 0);
        args.putInt("extra.cursor", 0);
        args.putBoolean("extra.group", true);
        BulletinLoader list = new BulletinLoader(context, args);
        assertTrue(ok(TestBackend.load(list, 1)));
        BulletinHelper helper = BulletinHelper.getInstance(context);
        assertEquals("Water off on Saturday", helper.findById(1).getTitle());
        assertTrue(list.bulletins.stream().anyMatch(b -> "Water off on Saturday".equals(b.getTitle())));

        assertTrue(ok(TestBackend.load(new BulletinTask(context, with(helper.findById(1))), 258)));
        assertTrue(helper.findById(1).getIsRead());

        BulletinTask detail = new BulletinTask(context, with(helper.findById(1)));
        assertTrue(ok(TestBackend.load(detail, 263)));
        assertTrue(detail.updatedBulletin.getHtmlUrl().endsWith("bulletin_1.html"));

        Bulletin b = helper.findById(1);
        b.setIsLike(true);
        b.setLikeCount(b.getLikeCount() + 1);
        BulletinTask like = new BulletinTask(context, with(b));
        assertTrue(ok(TestBackend.load(like, 259)));
        assertEquals(4, like.updatedBulletin.getLikeCount());
        assertTrue(helper.findById(1).getIsLike());
    }

    @Test
    public void billsQueryAndReadBack() {
        Bundle args = new Bundle();
        args.putInt("extra.begin.id", 0);
        args.putInt("extra.cursor", 0);
        assertTrue(ok(TestBackend.load(new BillLoader(context, args), 1)));
        BillLoader local = new BillLoader(context, null);
        assertTrue(ok(TestBackend.load(local, 22)));
        BillLoader.BillItem bill = local.bills.get(local.bills.size() - 1);
        assertEquals("2026-12", bill.measurement.getTitle());
        assertNotNull(bill.fees);
    }

    @Test
    public void repairSubmitListUrgeAndRate() {
        RepairTask types = new RepairTask(context, new Bundle());
        assertTrue(ok(TestBackend.load(types, 426)));
        assertEquals("Plumbing", types.submitResponse.getItems().get(0).getName());

        Bundle submit = new Bundle();
        submit.putInt("extra.repair.submit.type", 1);
        submit.putString("extra.repair.submit.description", "Tap drips");
        submit.putString("extra.repair.submit.phone", TestBackend.PHONE);
        submit.putString("extra.repair.submit.addr", "Room 301");
        submit.putStringArrayList("extra.repair.submit.pics", new ArrayList<>());
        RepairTask submitted = new RepairTask(context, submit);
        assertTrue(ok(TestBackend.load(submitted, 417)));
        long id = submitted.getRecords().get(0).getRepairId();

        Bundle group = new Bundle();
        group.putBoolean("extra.group", true);
        RepairTask pending = new RepairTask(context, group);
        assertTrue(ok(TestBackend.load(pending, 420)));
        RepairRecord listed = pending.getRecords().get(pending.getRecords().size() - 1);
        assertEquals("Tap drips", listed.getRepairTypeDetail());
        assertEquals("Plumbing", listed.getRepairTypeName());

        Bundle urge = new Bundle();
        urge.putLong("extra.repair.urge.repairid", id);
        assertTrue(ok(TestBackend.load(new RepairTask(context, urge), 425)));
        Bundle query = new Bundle();
        query.putLong("extra.repair.query.id", id);
        assertTrue(ok(TestBackend.load(new RepairTask(context, query), 423)));
        assertEquals("Li Wei", RepairRecordHelper.getInstance(context).findById(id).getWorkmanName());

        Bundle eval = new Bundle();
        eval.putLong("extra.repair.eval.repairid", id);
        eval.putInt("extra.repair.eval.repairstar", 5);
        eval.putString("extra.repair.eval.repaircomment", "Quick");
        assertTrue(ok(TestBackend.load(new RepairTask(context, eval), 424)));
        RepairTask done = new RepairTask(context, new Bundle());
        assertTrue(ok(TestBackend.load(done, 421)));
        assertEquals(5, done.getRecords().get(0).getRepairStar());
        assertEquals("Quick", done.getRecords().get(0).getRepairComment());
    }
}
