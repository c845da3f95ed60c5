/*
 * Drives the bill screen under Robolectric against a backend started logged in, and checks which
 * URL the fragment's WebView loaded last. Robolectric's WebView runs no page, so the test fires
 * onPageFinished itself and then waits for the month title before it reads the javascript: call
 * that plots that month's fees. The previous arrow then moves back one month. After the server is
 * stopped, a second activity must still show the newest month from stored data.
 */
package com.fenvinex.ezhan.resident.ui.life.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.TestBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BillTest {
    /**
     * Started inside the test itself; tearDown stops it.
     */
    private BackendServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** The newest month's fees go to the chart page; the previous arrow moves to the month before. */
    @Test
    public void showsCurrentMonthThenPrevious() throws Exception {
        server = TestBackend.startLoggedIn();
        BillActivity activity = Robolectric.buildActivity(BillActivity.class).setup().get();
        BillFragment fragment = (BillFragment) activity.getSupportFragmentManager().findFragmentByTag(BillFragment.TAG);
        // The chart page is first loaded from app assets; the fee data arrives later as a
        // javascript: URL.
        assertEquals("file:///android_asset/JEHighchartsDigester.bundle/demo/html5/utilitybillAnalysis.html",
                shadowOf(fragment.mWebView).getLastLoadedUrl());
        // the chart page has finished loading (Robolectric's WebView runs no page)
        shadowOf(fragment.mWebView).getWebViewClient().onPageFinished(fragment.mWebView, "");
        TextView title = (TextView) fragment.getView().findViewById(R.id.life_bill_content_title_text);
        // The title is set only after the fees arrive asynchronously, so the test polls for it
        // instead of reading it at once.
        assertTrue(TestBackend.waitUntil(() -> "2026-12".contentEquals(title.getText()), 20));
        // The arguments are the per-kind amounts, their total (36.4 + 210.3 + 48.2 = 294.9) and a
        // flag, which is false for the newest month here.
        assertEquals("javascript:billPlotFilled([[\"Water\",36.4],[\"Electricity\",210.3],[\"Gas\",48.2]],294.9,false)",
                shadowOf(fragment.mWebView).getLastLoadedUrl());

        fragment.getView().findViewById(R.id.life_bill_content_title_priv).performClick();
        // The assertion runs right after the click with no wait, so the earlier month must be
        // shown without finishing a further asynchronous load.
        assertEquals("2026-11", title.getText().toString());
        // The total is 31.0 + 180.7 + 40.1 = 251.8, and the flag turns true for the month before
        // the newest.
        assertEquals("javascript:billPlotFilled([[\"Water\",31.0],[\"Electricity\",180.7],[\"Gas\",40.1]],251.8,true)",
                shadowOf(fragment.mWebView).getLastLoadedUrl());

        // without the server the stored bills are shown, newest first
        server.stop();
        // This fresh activity is built with the server already stopped, so its title can only come
        // from what the first run stored.
        BillFragment offline = (BillFragment) Robolectric.buildActivity(BillActivity.class).setup().get()
                .getSupportFragmentManager().findFragmentByTag(BillFragment.TAG);
        shadowOf(offline.mWebView).getWebViewClient().onPageFinished(offline.mWebView, "");
        TextView offlineTitle = (TextView) offline.getView().findViewById(R.id.life_bill_content_title_text);
        assertTrue(TestBackend.waitUntil(() -> "2026-12".contentEquals(offlineTitle.getText()), 20));
    }
}
