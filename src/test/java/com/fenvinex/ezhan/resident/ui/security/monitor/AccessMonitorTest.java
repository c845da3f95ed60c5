/*
 * Lists the door stations from a logged-in backend, then flips the favourite mark on one of them
 * on and back off. Each time it checks the stored flag, the row icon's tag and the toast text.
 */
package com.fenvinex.ezhan.resident.ui.security.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.TestBackend;
import com.fenvinex.ezhan.resident.db.data.MonitorDeviceHelper;
import com.fenvinex.ezhan.resident.ui.widget.lib.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** The stand-in's door stations are listed, and one is marked as a favourite and unmarked again. */
@RunWith(RobolectricTestRunner.class)
public class AccessMonitorTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.startLoggedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsDevicesAndTogglesFavourite() {
        AccessMonitorActivity a = Robolectric.buildActivity(AccessMonitorActivity.class).setup().get();
        // The pull-to-refresh widget wraps the real ListView, whose adapter is a
        // HeaderViewListAdapter, so the device adapter is unwrapped below.
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.detailsListview)).getRefreshableView();
        // The wrapped count includes header rows, so more than 1 here still has to be confirmed as
        // two devices.
        assertTrue(TestBackend.waitUntil(() -> list.getAdapter().getCount() > 1, 20));
        MonitorAllDetailsAdapter devices = (MonitorAllDetailsAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(2, devices.getCount());
        View row = devices.getView(1, null, list);
        assertEquals("Unit 2 door station", ((TextView) row.findViewById(R.id.localTextView)).getText().toString());
        MonitorDeviceHelper db = MonitorDeviceHelper.getInstance(a);
        // The first pass turns the mark on and the second turns it off. Each pass builds a fresh
        // row view, so the toggle reflects the state stored by the previous pass.
        for (boolean favourite : new boolean[]{true, false}) {
            View toggle = devices.getView(1, null, list).findViewById(R.id.toggleCommonUseImageView);
            assertEquals(View.VISIBLE, toggle.getVisibility());
            toggle.performClick();
            // The store is updated asynchronously after the click, so the test polls it.
            assertTrue(TestBackend.waitUntil(() -> db.findById(1L).getIncommonUse() == favourite, 10));
            // The icon's tag differs between the two states and is read from a newly built row.
            assertEquals(favourite ? 85 : 84, devices.getView(1, null, list).findViewById(R.id.toggleCommonUseImageView).getTag(R.id.tag_first));
            assertEquals("Unit 2 door station " + (favourite ? "added to" : "removed from") + " favourites",
                    org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
    }
}
