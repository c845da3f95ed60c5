package com.fenvinex.ezhan.resident.ui.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListAdapter;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.TestBackend;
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

/** E5, E6, E7: each record screen charts this month's stand-in records and lists them. */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        TestBackend.login(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the screen, lets the chart page load this month, and returns its JS call after paging to the list. */
    private String chartThenList(String tag, String fn, int rows) {
        Intent intent = new Intent().putExtra("com.fenvinex.ezhan.resident.fragment", tag);
        RecordActivity a = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
        RecordCountFragment count = (RecordCountFragment) a.mFragmentPager.getItem(0);
        WebView web = count.getView().findViewById(R.id.webview);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertTrue(fn, TestBackend.waitUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:" + fn + "("), 20));
        String js = shadowOf(web).getLastLoadedUrl();
        ((VerticalViewPager) a.findViewById(R.id.security_record_vertical_viewpager)).setCurrentItem(1);
        ListAdapter list = ((android.widget.ListView) a.mFragmentPager.getItem(1).getView()
                .findViewById(R.id.swipeListview).findViewById(android.R.id.list)).getAdapter();
        assertTrue("rows", TestBackend.waitUntil(() -> list.getCount() == rows, 10));
        TestBackend.settle();
        android.content.Context c = a;
        System.out.println("UNREAD " + fn + " bar=" + count.mUnreadText.getText() + " alarm=" + com.fenvinex.ezhan.resident.db.data.AlarmRecordHelper.getInstance(c).countUnreadBetween(0, Long.MAX_VALUE)
          + " arrived=" + com.fenvinex.ezhan.resident.db.data.ArrivedRecordHelper.getInstance(c).countUnreadBetween(0, Long.MAX_VALUE)
          + " call=" + com.fenvinex.ezhan.resident.db.data.CallRecordHelper.getInstance(c).countUnreadInRange(0, Long.MAX_VALUE));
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
    }

    @Test
    public void callRecords() {
        // one answered call (received) and one missed call the day before
        assertTrue(chartThenList(CallRecordFragment.TAG, "visitedPlotFilled", 5)
                .matches(".*\\[(0,)*0,1(,0)*],1,\\[(0,)*1,0(,0)*],1,2,.*"));
    }
}
