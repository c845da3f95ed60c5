/*
 * Exercises the bulletin list, its detail page and the like action against a logged-in backend,
 * and checks both the UI and the local store read through BulletinHelper. The list fragment's
 * mList is searched for bulletin id 1, and clicking that row must mark it read in the store and
 * start an activity whose intent carries a fragment extra. That recorded intent builds a second
 * BulletinActivity, whose WebView must load the bulletin's HTML file. Its like button must then
 * raise the stored like count to 4 and set the like flag.
 */
package com.fenvinex.ezhan.resident.ui.life.bulletin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.TestBackend;
import com.fenvinex.ezhan.resident.db.base.Bulletin;
import com.fenvinex.ezhan.resident.db.data.BulletinHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BulletinTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server and the Robolectric application, which serves as the
        // context for BulletinHelper.
        server = TestBackend.startLoggedIn();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The list shows the server's bulletins unread; a tap marks one read and opens its page; a like counts. */
    @Test
    public void listReadDetailAndLike() {
        BulletinActivity list = Robolectric.buildActivity(BulletinActivity.class).setup().get();
        BulletinListFragment fragment = (BulletinListFragment) list.getSupportFragmentManager()
                .findFragmentByTag(BulletinListFragment.TAG);
        // Waits for at least two entries; the list can also hold rows that are not data, which is
        // why isData is checked below.
        assertTrue(TestBackend.waitUntil(() -> fragment.mList.size() >= 2, 20));
        // If several rows match, the last matching index wins; if none match, it stays -1 and the
        // get below throws.
        int position = -1;
        for (int i = 0; i < fragment.mList.size(); i++) {
            if (fragment.isData(i) && fragment.mList.get(i).getBulletinId() == 1) {
                position = i;
            }
        }
        Bulletin water = fragment.mList.get(position);
        assertEquals("Water off on Saturday", water.getTitle());
        assertFalse(water.getIsRead());

        ListView listView = fragment.getListview();
        // mList indexes leave out the ListView's header rows, so the adapter position is shifted
        // by their count; for example, index 2 with one header becomes position 3.
        int at = position + listView.getHeaderViewsCount();
        listView.performItemClick(listView.getAdapter().getView(at, null, listView), at, at);
        assertTrue(TestBackend.waitUntil(() -> BulletinHelper.getInstance(app).findById(1).getIsRead(), 10));
        // Robolectric records the started intent instead of launching it, so the detail screen is
        // built by hand from this intent.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertTrue(opened.hasExtra("com.fenvinex.ezhan.resident.fragment"));

        BulletinActivity detail = Robolectric.buildActivity(BulletinActivity.class, opened).setup().get();
        BulletinDetailsFragment details = (BulletinDetailsFragment) detail.getSupportFragmentManager()
                .findFragmentByTag(BulletinDetailsFragment.TAG);
        WebView web = (WebView) details.getView().findViewById(R.id.webview);
        // The page URL is set asynchronously after the bulletin loads, so the test polls until a
        // URL exists.
        assertTrue(TestBackend.waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 20));
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/files/bulletin_1.html"));

        details.getView().findViewById(R.id.likeTextView).performClick();
        // The test polls the store, because the like count is written only after the asynchronous
        // like request returns.
        assertTrue(TestBackend.waitUntil(() -> BulletinHelper.getInstance(app).findById(1).getLikeCount() == 4, 10));
        assertTrue(BulletinHelper.getInstance(app).findById(1).getIsLike());
    }
}
