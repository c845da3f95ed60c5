/*
 * Builds MainActivity on a logged-in backend and checks the life tab: each grid entry starts its
 * screen with a title extra, the show windows load two pages, a tap on them starts no browser, and
 * both browser screens load a page given in a nested bundle. The life fragment is found in the
 * fragment manager without selecting its tab, and the page used by the browsers is taken from a
 * loaded show window.
 */
package com.fenvinex.ezhan.resident.ui.homepage.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.GridView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.TestBackend;
import com.fenvinex.ezhan.resident.ui.browser.CommonBrowserActivity;
import com.fenvinex.ezhan.resident.ui.browser.WeijuBrowserActivity;
import com.fenvinex.ezhan.resident.ui.homepage.MainActivity;
import com.fenvinex.ezhan.resident.ui.life.bill.BillActivity;
import com.fenvinex.ezhan.resident.ui.life.bulletin.BulletinActivity;
import com.fenvinex.ezhan.resident.ui.life.repair.RepairListActivity;
import com.fenvinex.ezhan.resident.ui.life.yellowpage.YellowPageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LifeTabTest {
    private BackendServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** The grid opens each life screen; the show windows load; the browsers load their page. */
    @Test
    public void gridOpensScreensShowWindowsLoadAndBrowsersShowPages() throws Exception {
        server = TestBackend.startLoggedIn();
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LifeFragment life = null;
        // The life page is found without selecting its tab; ViewPager's default offscreen limit of
        // one keeps page 1 created while page 0 shows.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LifeFragment) {
                life = (LifeFragment) f;
            }
        }
        GridView grid = (GridView) life.getView().findViewById(R.id.homepage_life_gridview);
        assertTrue(TestBackend.waitUntil(() -> grid.getAdapter().getCount() == 4, 20));
        // The two arrays are parallel: clicking entry i must start opens[i] with titles[i] as its
        // title extra.
        Class<?>[] opens = {BulletinActivity.class, YellowPageActivity.class, BillActivity.class, RepairListActivity.class};
        String[] titles = {"Bulletins", "Yellow pages", "Bills", "Repairs"};
        for (int i = 0; i < opens.length; i++) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(opens[i].getName(), started.getComponent().getClassName());
            assertEquals(titles[i], started.getStringExtra("com.fenvinex.ezhan.resident.title"));
        }

        LifeShowWindow window = (LifeShowWindow) life.getView().findViewById(R.id.homepage_life_showwindo);
        // Both entries must be present and the first must carry its window data before a page can
        // be read.
        assertTrue(TestBackend.waitUntil(() -> window.mShowWindows.size() == 2 && window.mShowWindows.get(0).window != null, 20));
        // The pager's position is taken modulo 2 to pick one of the two entries, so position 3
        // maps to entry 1.
        String page = window.mShowWindows.get(window.mViewPager.getCurrentItem() % 2).window.getDescription();
        assertTrue(page.endsWith(".html"));
        window.mViewPager.performClick();
        // Drains every queued start until the shadow returns null, failing if any of them is the
        // common browser.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNotEquals("a tap only tracks the show window", CommonBrowserActivity.class.getName(),
                    started.getComponent().getClassName());
        }

        // the in-app browser loads a given page; the drawer's and settings' pages open in
        // WeijuBrowserActivity under the given title
        android.os.Bundle about = new android.os.Bundle();
        // The address travels inside a bundle extra, the form both browser screens read.
        about.putString("com.fenvinex.ezhan.resident.browser.url", page);
        CommonBrowserActivity browser = Robolectric.buildActivity(CommonBrowserActivity.class,
                new Intent(app, CommonBrowserActivity.class).putExtra("com.fenvinex.ezhan.resident.bundle", about)).setup().get();
        // The WebView shadow records the last URL passed to loadUrl.
        assertEquals(page, shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());
        // Adding a title to the same bundle is what WeijuBrowserActivity shows in its title label.
        about.putString("com.fenvinex.ezhan.resident.browser.title", "About");
        WeijuBrowserActivity weiju = Robolectric.buildActivity(WeijuBrowserActivity.class,
                new Intent(app, WeijuBrowserActivity.class).putExtra("com.fenvinex.ezhan.resident.bundle", about)).setup().get();
        assertEquals("About", ((android.widget.TextView) weiju.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals(page, shadowOf((WebView) weiju.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
