package com.fenvinex.ezhan.resident.ui.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.TestBackend;
import com.fenvinex.ezhan.resident.task.AlarmRecordLoader;
import com.fenvinex.ezhan.resident.task.ArrivedRecordLoader;
import com.fenvinex.ezhan.resident.task.CallRecordTask;
import com.fenvinex.ezhan.resident.ui.image.ImageArrivedActivity;
import com.fenvinex.ezhan.resident.ui.image.ImageCallActivity;
import com.fenvinex.ezhan.resident.ui.security.alarm.AlarmRecordFragment;
import com.fenvinex.ezhan.resident.ui.security.arrived.ArrivedRecordFragment;
import com.fenvinex.ezhan.resident.ui.security.call.CallRecordFragment;
import com.fenvinex.ezhan.resident.ui.widget.viewpager.VerticalViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

/** Each record screen charts this month's stand-in records and lists them. */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {
    private BackendServer server;
    private ListView listView;

    /** Taps the newest record (row 2, under the header and its day) and returns the started screen's cursor extra. */
    private int openNewest(Class<?> screen) {
        // Position header count + 2 skips the header and the first day row to reach the newest
        // record.
        listView.performItemClick(null, listView.getHeaderViewsCount() + 2, 0);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), open.getComponent().getClassName());
        // Defaults to -1 when the extra is missing, so the expected cursor checks fail rather than
        // pass.
        return open.getIntExtra("com.fenvinex.ezhan.resident.cursor", -1);
    }

    @Before
    public void setUp() throws Exception {
        server = TestBackend.startLoggedIn();
        Context app = RuntimeEnvironment.getApplication();
        // the security tab's sync after login stores the records as new
        Bundle sync = new Bundle();
        // The sync flag makes the loaders fetch from the server, not just read stored rows.
        sync.putBoolean("extra.sync_server", true);
        sync.putLong("extra.time.start", 0);
        // The end is Integer.MAX_VALUE widened to a long, 2147483647.
        sync.putLong("extra.time.end", Integer.MAX_VALUE);
        TestBackend.load(new AlarmRecordLoader(app, sync), 19);
        TestBackend.load(new ArrivedRecordLoader(app, sync), 18);
        TestBackend.load(new CallRecordTask(app, sync), 20);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the screen, lets the chart page load this month (2 new records), and returns its JS call after paging to the list. */
    private String chartThenList(String tag, String fn, int rows) {
        // RecordActivity picks the record fragment by this tag.
        Intent intent = new Intent().putExtra("com.fenvinex.ezhan.resident.fragment", tag);
        RecordActivity a = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
        RecordCountFragment count = (RecordCountFragment) a.mFragmentPager.getItem(0);
        WebView web = count.getView().findViewById(R.id.webview);
        // Robolectric runs no page, so the finish callback is fired by hand with the URL last
        // loaded.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // The message names the chart function, so a failure shows which screen's call never came.
        assertTrue(fn, TestBackend.waitUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:" + fn + "("), 20));
        String js = shadowOf(web).getLastLoadedUrl();
        // The message is the actual unread text, and the "2 " prefix stands for the two new
        // records.
        assertTrue(count.mUnreadText.getText().toString(), count.mUnreadText.getText().toString().startsWith("2 "));
        ((VerticalViewPager) a.findViewById(R.id.security_record_vertical_viewpager)).setCurrentItem(1);
        listView = a.mFragmentPager.getItem(1).getView().findViewById(R.id.swipeListview).findViewById(android.R.id.list);
        ListAdapter list = listView.getAdapter();
        assertTrue("rows", TestBackend.waitUntil(() -> list.getCount() == rows, 10));
        // a tap on the footer row under the records opens nothing
        assertEquals(1, listView.getFooterViewsCount());
        // The last position is the footer.
        listView.performItemClick(null, listView.getCount() - 1, 0);
        assertNull(shadowOf(a).getNextStartedActivity());
        return js;
    }

    @Test
    public void alarmRecords() {
        // header, then a day row before each of the two alarms; two days of one alarm each, by sensor
        assertTrue(chartThenList(AlarmRecordFragment.TAG, "combinationPlotFilled", 5)
                .matches(".*\\[(0,)*1,1(,0)*],\\[\\['Infrared',1],\\['Smoke',1]],2,.*"));
    }

    @Test
    public void arrivedRecords() {
        assertTrue(chartThenList(ArrivedRecordFragment.TAG, "arrivedPlotFilled", 5).matches(".*\\[(0,)*1,1(,0)*],2,.*"));
        assertEquals(21, openNewest(ImageArrivedActivity.class));
    }

    @Test
    public void callRecords() {
        // one answered call (received) and one missed call the day before
        assertTrue(chartThenList(CallRecordFragment.TAG, "visitedPlotFilled", 5)
                .matches(".*\\[(0,)*0,1(,0)*],1,\\[(0,)*1,0(,0)*],1,2,.*"));
        assertEquals(31, openNewest(ImageCallActivity.class));
    }
}
