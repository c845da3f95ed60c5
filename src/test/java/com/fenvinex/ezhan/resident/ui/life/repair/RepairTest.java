/*
 * Follows one repair request through its whole life against a logged-in backend: the submit form's
 * checks and upload, the pending list with urge, the detail screen, and the rating once the server
 * marks the work finished. Each screen is reached by building the activity from the intent
 * Robolectric recorded, and fragments are looked up by class. Results are read from the latest
 * toast and from RepairRecordHelper, whose listActive holds the new record until it is rated and
 * is empty afterwards. finishRepairs must run before the detail reload, because the rating form
 * only appears for a finished repair.
 */
package com.fenvinex.ezhan.resident.ui.life.repair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.TestBackend;
import com.fenvinex.ezhan.resident.db.base.RepairRecord;
import com.fenvinex.ezhan.resident.db.data.RepairRecordHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RepairTest {
    private BackendServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the first attached support fragment of the given class; isInstance is checked before
     * the unchecked cast, so the cast cannot fail. Throws an AssertionError naming the class when
     * no fragment matches.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static boolean toastSays(int resId) {
        // Compares the resource's text with the latest toast's text; the result is false when no
        // toast has been shown, because equals(null) is false.
        return RuntimeEnvironment.getApplication().getString(resId).equals(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Looks up repairId in the fragment's data list, skipping records whose status is 7. It then
     * either clicks the whole row (viewId 0) or clicks the child view with that id inside a newly
     * built row view.
     */
    private static void tapRow(ListView list, List<RepairRecord> rows, long repairId, int viewId) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getStatus() != 7 && rows.get(i).getRepairId() == repairId) {
                // The data index is shifted by the header count; with one header, index 0 becomes
                // adapter position 1.
                int at = i + list.getHeaderViewsCount();
                View row = list.getAdapter().getView(at, null, list);
                if (viewId == 0) {
                    list.performItemClick(row, at, at);
                } else {
                    row.findViewById(viewId).performClick();
                }
                return;
            }
        }
        // Reached only when no row with another status carries the id.
        throw new AssertionError("no row for " + repairId);
    }

    /** Submit (refused without type or phone), see it pending, urge it, rate it once done; it moves to the done list. */
    @Test
    public void submitUrgeAndRate() throws Exception {
        server = TestBackend.startLoggedIn();
        Application app = RuntimeEnvironment.getApplication();
        RepairListActivity lists = Robolectric.buildActivity(RepairListActivity.class).setup().get();
        // The add entry is located by its view tag across the whole window rather than by an id.
        lists.getWindow().getDecorView().findViewWithTag(258).performClick();
        Intent add = shadowOf(app).getNextStartedActivity();
        RepairActivity submitScreen = Robolectric.buildActivity(RepairActivity.class, add).setup().get();
        RepairSubmitFragment submit = fragment(submitScreen, RepairSubmitFragment.class);
        // The repair types load asynchronously, and a type cannot be chosen until mItemsView is
        // filled.
        assertTrue(TestBackend.waitUntil(() -> submit.mRepairType.mItemsView != null, 20));
        View form = submit.getView();
        // The phone field starts filled in before the user types anything.
        assertEquals("13800000001", ((EditText) form.findViewById(R.id.life_repair_submit_phone_edi)).getText().toString());

        // No type has been chosen yet, so the submit must be refused with the type hint. The phone
        // check is reached only after a type is picked and the phone field is cleared.
        form.findViewById(R.id.life_repair_submit).performClick();
        assertTrue(toastSays(R.string.life_repair_submit_type_hint));
        ((View) submit.mRepairType.mItemsView[1].getParent()).performClick();
        ((EditText) form.findViewById(R.id.life_repair_submit_phone_edi)).setText("");
        form.findViewById(R.id.life_repair_submit).performClick();
        assertTrue(toastSays(R.string.life_repair_submit_phone_hint));

        ((EditText) form.findViewById(R.id.life_repair_submit_phone_edi)).setText("13911112222");
        ((EditText) form.findViewById(R.id.life_repair_submit_addr_edi)).setText("Building 1, Unit 2, Room 301");
        ((EditText) form.findViewById(R.id.life_repair_submit_desc_edi)).setText("Kitchen light flickers");
        // Four header bytes are written to a temp .png file, which becomes the form's chosen
        // picture.
        File pic = File.createTempFile("repair", ".png");
        Files.write(pic.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        ArrayList<String> pics = new ArrayList<>();
        pics.add(pic.getPath());
        // The path is fed back as the picker result, using request code 1 and a list in the urls
        // extra.
        submit.onActivityResult(1, Activity.RESULT_OK, new Intent().putStringArrayListExtra("com.fenvinex.ezhan.resident.urls", pics));
        form.findViewById(R.id.life_repair_submit).performClick();
        // The submit is asynchronous; its success toast is the signal that the record has been
        // stored.
        assertTrue(TestBackend.waitUntil(() -> toastSays(R.string.life_repair_submit_success), 20));
        RepairRecord stored = RepairRecordHelper.getInstance(app).listActive().get(0);
        assertEquals("Electrical", stored.getRepairTypeName());
        assertEquals("13911112222", stored.getRepairPhone());
        assertEquals("Kitchen light flickers", stored.getRepairTypeDetail());
        // The stored picture name ends in .jpg even though a .png was chosen, so the submit path
        // renames or re-encodes the picture.
        assertTrue(stored.getRepairPic1().endsWith(".jpg"));
        // The stored id is used to find the same record in the later lists.
        long id = stored.getRepairId();

        lists = Robolectric.buildActivity(RepairListActivity.class).setup().get();
        RepairListSubmitFragment pending = fragment(lists, RepairListSubmitFragment.class);
        // The pending list must hold exactly two rows, and one of them is the new record.
        assertTrue(TestBackend.waitUntil(() -> pending.mList.size() == 2, 20));
        tapRow(pending.mListView, pending.mList, id, R.id.urgeTextView);
        assertTrue(TestBackend.waitUntil(() -> toastSays(R.string.life_repair_urge_success), 20));

        // Clicking the whole row, not a child view, opens the detail screen.
        tapRow(pending.mListView, pending.mList, id, 0);
        Intent open = shadowOf(app).getNextStartedActivity();
        // Recreating a throwaway activity built from the same intent checks that the screen
        // survives recreation; the screen inspected below is a separate build.
        Robolectric.buildActivity(RepairActivity.class, open).setup().recreate(); // a rotation keeps the screen
        RepairActivity detailScreen = Robolectric.buildActivity(RepairActivity.class, open).setup().get();
        RepairDetailFragment detail = fragment(detailScreen, RepairDetailFragment.class);
        // The record loads asynchronously into mCurrentRecord.
        assertTrue(TestBackend.waitUntil(() -> detail.mCurrentRecord != null, 20));
        assertEquals("Building 1, Unit 2, Room 301", ((android.widget.TextView) detail.getView()
                .findViewById(R.id.life_repair_detail_contents_addr)).getText().toString());
        View evalForm = detail.getView().findViewById(R.id.life_repair_detail_eval_submit);
        // The rating form stays hidden while the repair is unfinished.
        assertEquals(View.GONE, evalForm.getVisibility());

        server.finishRepairs();
        // The reload must pick up the finished state from the server before the rating form is
        // shown.
        detail.loadDetailsFromServer();
        assertTrue(TestBackend.waitUntil(() -> evalForm.getVisibility() == View.VISIBLE, 20));
        assertEquals("Li Wei", RepairRecordHelper.getInstance(app).findById(id).getWorkmanName()); // sent since the urge
        // The third star sets a rating of 3, which is then checked in the store.
        evalForm.findViewById(R.id.life_repair_detail_eval_submit_star3).performClick();
        ((EditText) evalForm.findViewById(R.id.life_repair_detail_eval_submit_edi)).setText("Quick and tidy");
        evalForm.findViewById(R.id.life_repair_detail_eval_submit_btn).performClick();
        assertTrue(TestBackend.waitUntil(() -> RepairRecordHelper.getInstance(app).findById(id).getRepairStar() == 3, 20));
        assertEquals("Quick and tidy", RepairRecordHelper.getInstance(app).findById(id).getRepairComment());
        // Once rated, the record leaves the active list, and the done list must contain exactly
        // that record.
        assertTrue(RepairRecordHelper.getInstance(app).listActive().isEmpty());
        RepairListDoneFragment done = fragment(Robolectric.buildActivity(RepairListActivity.class).setup().get(),
                RepairListDoneFragment.class);
        assertTrue(TestBackend.waitUntil(() -> done.mList.size() == 1 && done.mList.get(0).getRepairId() == id, 20));
    }
}
