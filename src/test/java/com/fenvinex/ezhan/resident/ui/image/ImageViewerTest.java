/*
 * Inserts a family post with two photos served by the logged-in backend, opens it from
 * PhotoFamilyActivity into ImagePhotoFamilyActivity and checks the viewer's position title, poster
 * name, swipe and save. The second photo is awaited in ImageLoader's disc cache before saving, and
 * the saved file is compared in length with that cached file. The viewer's pager, action bars and
 * download button are reached through its fields.
 */
package com.fenvinex.ezhan.resident.ui.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cynonex.api.response.account.AccountInfo;
import com.cynonex.media.MediaResItem;
import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.TestBackend;
import com.fenvinex.ezhan.resident.db.base.PhotoFamilyRecord;
import com.fenvinex.ezhan.resident.db.data.PhotoFamilyRecordHelper;
import com.fenvinex.ezhan.resident.ui.discovery.photofamily.PhotoFamilyActivity;
import com.fenvinex.ezhan.resident.utils.FileStorageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {
    private BackendServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** A family photo opens full screen at its place in the post, swipes to the next one, and that one is saved to the pictures folder. */
    @Test
    public void openSwipeAndSave() throws Exception {
        server = TestBackend.startLoggedIn();
        Application app = RuntimeEnvironment.getApplication();
        List<MediaResItem> photos = new ArrayList<>();
        // Both photos are served by the backend's /files path.
        for (String name : new String[] {"ad.png", "community.png"}) {
            MediaResItem item = new MediaResItem();
            item.setResUrl("http://127.0.0.1:" + server.getPort() + "/files/" + name);
            photos.add(item);
        }
        PhotoFamilyRecord record = new PhotoFamilyRecord();
        record.setGroupId("G1");
        record.setPlace("");
        record.setDescription("");
        record.setExtraInfo("");
        record.setStatus(1);
        // The resource count matches the two photos in the list.
        record.setResCount(2);
        record.setResListResp(photos);
        AccountInfo bob = new AccountInfo();
        bob.setAccNickname("Bob");
        record.setAccountResp(bob);
        // The record is stored before PhotoFamilyActivity is built, so the album lists it.
        PhotoFamilyRecordHelper.getInstance(app).insert(record);

        PhotoFamilyActivity album = Robolectric.buildActivity(PhotoFamilyActivity.class).setup().get();
        View grid = album.findViewById(R.id.staggeredGridView);
        // findViewById returns the first icon found, which is the one clicked.
        assertTrue(TestBackend.waitUntil(() -> grid.findViewById(R.id.iconImageView) != null, 20));
        grid.findViewById(R.id.iconImageView).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        ImagePhotoFamilyActivity viewer = Robolectric.buildActivity(ImagePhotoFamilyActivity.class, open).setup().get();
        TextView title = viewer.findViewById(R.id.titleTextView);
        // The title reads position/total, so the first photo of two gives "1/2".
        assertTrue(TestBackend.waitUntil(() -> "1/2".equals(title.getText().toString()), 20));
        // The poster's nickname appears in the bottom bar's right label.
        assertEquals("Bob", ((TextView) viewer.mBottomActionbar.findViewById(R.id.rightTextView)).getText().toString());

        viewer.mViewPager.setCurrentItem(1);
        // setCurrentItem updates the title at once, so no wait is needed.
        assertEquals("2/2", title.getText().toString());
        String url = photos.get(1).getResUrl();
        // Saving is tried only once the photo's file is in the disc cache.
        assertTrue(TestBackend.waitUntil(() -> ImageLoader.getInstance().getDiscCache().get(url) != null
                && ImageLoader.getInstance().getDiscCache().get(url).exists(), 20));
        viewer.mDownLoadImageView.performClick();
        assertTrue(TestBackend.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10));
        // startsWith allows text after the success message.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.image_save_succeeded)));
        // listFiles returns null if the folder does not exist, which would fail the length check
        // with a NullPointerException.
        File[] saved = new File(FileStorageUtils.getPicturesDirectory()).listFiles();
        assertEquals(1, saved.length);
        // Matching lengths show the saved file is the cached photo.
        assertEquals(ImageLoader.getInstance().getDiscCache().get(url).length(), saved[0].length());
        // Polled because the controls hide only after a delay.
        assertTrue(TestBackend.waitUntil(() -> viewer.mTopActionbar.getVisibility() == View.GONE, 5)); // controls fade out
    }
}
