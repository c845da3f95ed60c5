/*
 * Checks uploading to the family album against a logged-in test backend, with two device pictures
 * added by TestBackend.addPicture. The empty album's try button starts the local picker, and the
 * album is paused and stopped while the picker runs, then restarted. The upload runs in
 * QiNiuService, started by hand from the recorded intent. Afterwards the local records are
 * deleted, so a fresh album can show only what the server returns.
 */
package com.fenvinex.ezhan.resident.ui.discovery.photofamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.TestBackend;
import com.fenvinex.ezhan.resident.album.QiNiuService;
import com.fenvinex.ezhan.resident.db.data.PhotoFamilyRecordHelper;
import com.fenvinex.ezhan.resident.ui.localalbum.AlbumSelectedActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoFamilyTest {
    private BackendServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Adds to out, depth first, v and each descendant that is an instance of type and whose own
     * visibility is VISIBLE; ancestors' visibility is not checked. With View.class it collects
     * every such view.
     */
    private static <T extends View> List<T> find(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) {
            out.add(type.cast(v));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            find(((ViewGroup) v).getChildAt(i), type, out);
        }
        return out;
    }

    /** Pick two pictures in the local album, upload them with progress shown; the album lists the post, also fresh from the server. */
    @Test
    public void pickUploadAndList() throws Exception {
        server = TestBackend.startLoggedIn();
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.addPicture(app, "a.jpg");
        TestBackend.addPicture(app, "b.jpg");
        ActivityController<PhotoFamilyActivity> album = Robolectric.buildActivity(PhotoFamilyActivity.class).setup();
        View grid = album.get().findViewById(R.id.staggeredGridView);
        View empty = album.get().findViewById(R.id.emptyView);
        assertTrue(TestBackend.waitUntil(() -> empty.getVisibility() == View.VISIBLE, 20));

        album.get().findViewById(R.id.tryTextView).performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        album.pause().stop();
        AlbumSelectedActivity picker = Robolectric.buildActivity(AlbumSelectedActivity.class, pick).setup().get();
        GridView pictures = picker.findViewById(R.id.albumGridView);
        assertTrue(TestBackend.waitUntil(() -> pictures.getAdapter().getCount() == 3, 20)); // camera tile + 2
        for (int i = 1; i <= 2; i++) {
            // Positions 1 and 2 are the two pictures; 0 is the camera tile.
            pictures.getAdapter().getView(i, null, pictures).findViewById(R.id.selectedImageView).performClick();
        }
        // The view tagged 129 confirms the selection, which must finish the picker and start the
        // upload service.
        picker.getWindow().getDecorView().findViewWithTag(129).performClick();
        assertTrue(picker.isFinishing());
        Intent upload = shadowOf(app).getNextStartedService();
        Robolectric.buildService(QiNiuService.class, upload).create().startCommand(0, 1);
        album.restart().resume();

        // Highest progress seen on any visible ProgressBar across polls, kept in an array so the
        // lambda can update it.
        int[] shown = {0};
        assertTrue(TestBackend.waitUntil(() -> {
            for (ProgressBar bar : find(grid, ProgressBar.class, new ArrayList<>())) {
                shown[0] = Math.max(shown[0], bar.getProgress());
            }
            // Done when the newest record has status 1 and the grid shows the group icon.
            return PhotoFamilyRecordHelper.getInstance(app).listVisibleDesc().get(0).getStatus() == 1
                    && find(grid, View.class, new ArrayList<>()).stream().anyMatch(v -> v.getId() == R.id.groupIcomImageView);
        }, 30));
        // At least 50 must have been seen while uploading, and the failure message gives the
        // value.
        assertTrue("progress " + shown[0], shown[0] >= 50);
        assertEquals(2, PhotoFamilyRecordHelper.getInstance(app).listVisibleDesc().get(0).getResListResp().size());

        PhotoFamilyRecordHelper.getInstance(app).deleteAll();
        PhotoFamilyActivity fresh = Robolectric.buildActivity(PhotoFamilyActivity.class).setup().get();
        View freshGrid = fresh.findViewById(R.id.staggeredGridView);
        assertTrue(TestBackend.waitUntil(() -> find(freshGrid, View.class, new ArrayList<>()).stream()
                .anyMatch(v -> v.getId() == R.id.groupIcomImageView), 20));
        // Exactly one visible iconImageView is expected, even though the post holds two pictures.
        assertEquals(1, find(freshGrid, View.class, new ArrayList<>()).stream().filter(v -> v.getId() == R.id.iconImageView).count());
    }
}
