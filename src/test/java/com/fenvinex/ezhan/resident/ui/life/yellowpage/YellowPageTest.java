/*
 * Loads the yellow-page directory from a logged-in backend and checks the second entry's title. It
 * then clicks that row and confirms the dialog, and an ACTION_DIAL intent carrying the entry's
 * tel: number must be started.
 */
package com.fenvinex.ezhan.resident.ui.life.yellowpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.TestBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class YellowPageTest {
    private BackendServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** The directory comes from the server; tapping an entry and confirming opens the dialer on its number. */
    @Test
    public void listsEntriesAndDials() throws Exception {
        server = TestBackend.startLoggedIn();
        YellowPageActivity activity = Robolectric.buildActivity(YellowPageActivity.class).setup().get();
        // The fragment is taken as the first attached one, not looked up by a tag.
        YellowPageFragment fragment = (YellowPageFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The directory loads asynchronously; exactly three entries are expected.
        assertTrue(TestBackend.waitUntil(() -> fragment.mList.size() == 3, 20));
        assertEquals("Security gate", fragment.mList.get(1).getTitle());

        ListView list = fragment.mListView;
        // Data index 1 is shifted by the header count, so the click lands on the entry checked
        // above.
        int at = 1 + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirming view of the latest dialog is clicked; the dial intent is started only
        // after this.
        confirm.findViewById(R.id.rightTextView).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:057188880001", dial.getDataString());
    }
}
