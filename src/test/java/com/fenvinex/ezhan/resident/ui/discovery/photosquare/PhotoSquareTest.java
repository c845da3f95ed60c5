/*
 * Posts a picture to the photo square against a logged-in test backend, likes it, and checks the
 * homepage counts. The submit screen's add cell opens the local picker for a result, which
 * receiveResult delivers, and the upload runs in QiNiuService started by hand. A family-album post
 * is then added through PhotoAddRequest and must stay out of those counts. Finally the local
 * records are cleared, and a downward drag on the homepage list must reload the counts from the
 * server.
 */
package com.fenvinex.ezhan.resident.ui.discovery.photosquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonex.api.photo.PhotoAddRequest;
import com.cynonex.media.Post;
import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.TestBackend;
import com.fenvinex.ezhan.resident.album.QiNiuService;
import com.fenvinex.ezhan.resident.db.data.PhotoSquareRecordHelper;
import com.fenvinex.ezhan.resident.ui.localalbum.AlbumSelectedActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicReference;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoSquareTest {
    private BackendServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds each adapter row afresh and returns the first one whose viewId text contains text,
     * skipping rows without that view. Returns null when none match.
     */
    private static View row(ListView list, int viewId, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView t = row.findViewById(viewId);
            if (t != null && t.getText().toString().contains(text)) {
                return row;
            }
        }
        return null;
    }

    /** Post a picture with a description, see it in the feed, like it; my homepage shows the post and counts. */
    @Test
    public void postLikeAndHomepage() throws Exception {
        server = TestBackend.startLoggedIn();
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.addPicture(app, "sunset.jpg");
        PhotoSquareActivity square = Robolectric.buildActivity(PhotoSquareActivity.class).setup().get();
        TestBackend.settle();
        // The view tagged 258 starts the submit screen.
        square.getWindow().getDecorView().findViewWithTag(258).performClick();
        PhotoSquareSubmitActivity submit = Robolectric.buildActivity(PhotoSquareSubmitActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) submit.findViewById(R.id.inputEditText)).setText("Sunset over the lake");
        GridView cells = submit.findViewById(R.id.gridview);
        // Cell 0 is the add cell, and clicking it starts the picker for a result.
        cells.performItemClick(cells.getAdapter().getView(0, null, cells), 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(submit).getNextStartedActivityForResult();
        AlbumSelectedActivity picker = Robolectric.buildActivity(AlbumSelectedActivity.class, pick.intent).setup().get();
        GridView pictures = picker.findViewById(R.id.albumGridView);
        // Two items: the camera tile, and sunset.jpg at position 1.
        assertTrue(TestBackend.waitUntil(() -> pictures.getAdapter().getCount() == 2, 20));
        pictures.getAdapter().getView(1, null, pictures).findViewById(R.id.selectedImageView).performClick();
        picker.getWindow().getDecorView().findViewWithTag(129).performClick();
        // The picker's result is delivered to submit as the answer to its own request.
        shadowOf(submit).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(2, cells.getAdapter().getCount()); // the picture and the add cell
        submit.findViewById(R.id.submitTextView).performClick();
        Robolectric.buildService(QiNiuService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        ListView feed = square.findViewById(R.id.swipeListview).findViewById(android.R.id.list);
        // The post counts as listed once its description and a 0-like count both show, polled up
        // to 30.
        assertTrue(TestBackend.waitUntil(() -> row(feed, R.id.describeTextView, "Sunset over the lake") != null
                && row(feed, R.id.likeTextView, "0 likes") != null, 30));
        row(feed, R.id.describeTextView, "Sunset").findViewById(R.id.likeImageView).performClick();
        // the like has reached the server once its loader has finished
        assertTrue(TestBackend.waitUntil(() -> row(feed, R.id.likeTextView, "1 likes") != null
                && square.getLoaderManager().getLoader(259) == null, 10));

        // a family-album post is private: it stays off my square
        AtomicReference<Post> family = new AtomicReference<>();
        // The request runs on its own thread and its callback stores the post; AtomicReference
        // makes that value visible to the polling thread.
        PhotoAddRequest add = new PhotoAddRequest("", "Family only", 1, 1, "[{\"res_url\":\"a.jpg\"}]");
        add.addDataCallback(add.new DataCallback() {
            @Override
            public void onData(Post post) {
                family.set(post);
            }
        });
        new Thread(add::execute).start();
        assertTrue(TestBackend.waitUntil(() -> family.get() != null, 10));

        PhotoSquareHomepageActivity home = Robolectric.buildActivity(PhotoSquareHomepageActivity.class).setup().get();
        TextView groups = home.findViewById(R.id.groupCount);
        // One group, one photo and one like: the family-album post adds nothing to these counts.
        assertTrue(TestBackend.waitUntil(() -> "1".equals(groups.getText().toString()), 20));
        assertEquals("1", ((TextView) home.findViewById(R.id.photoCount)).getText().toString());
        assertEquals("1", ((TextView) home.findViewById(R.id.likeCount)).getText().toString());
        assertEquals("Alice", ((TextView) home.findViewById(R.id.accountTextView)).getText().toString());

        PhotoSquareRecordHelper.getInstance(app).deleteAll(); // a pull on the header reloads from the server
        // Blanking the count means the wait below can only pass on a value the reload writes.
        groups.setText("");
        View zoom = home.findViewById(R.id.listview);
        // Down at y 10, moves to 200 and 300, then up at 300, all at x 100: a 290-pixel downward
        // drag on the list.
        for (int[] touch : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 300},
                {MotionEvent.ACTION_UP, 300}}) {
            zoom.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], 100, touch[1], 0));
        }
        assertTrue(TestBackend.waitUntil(() -> groups.getText().length() > 0, 20));
        assertEquals("1", groups.getText().toString());
        assertEquals("1", ((TextView) home.findViewById(R.id.likeCount)).getText().toString());
    }
}
