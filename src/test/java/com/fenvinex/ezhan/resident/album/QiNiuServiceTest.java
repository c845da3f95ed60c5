package com.fenvinex.ezhan.resident.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.fenvinex.ezhan.resident.db.base.PhotoFamilyRecord;
import com.fenvinex.ezhan.resident.db.data.PhotoFamilyRecordHelper;
import com.fenvinex.ezhan.resident.TestBackend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class QiNiuServiceTest {

    @Test
    public void queuedPhotoIsUploadedThenAddedAndListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer server = TestBackend.start();
        assertTrue(TestBackend.login(app).isValid());
        try {
            File photo = new File(app.getFilesDir(), "garden.jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
            }
            ArrayList<String> paths = new ArrayList<>();
            paths.add(photo.getPath());
            Intent intent = new Intent(app, QiNiuService.class)
                    .putStringArrayListExtra("com.fenvinex.ezhan.resident.urls", paths)
                    .putExtra("com.fenvinex.ezhan.residentkey.add.photo", QiNiuService.TYPE_FAMILY)
                    .putExtra("com.fenvinex.ezhan.resident.description", "Garden");
            Robolectric.buildService(QiNiuService.class, intent).create().startCommand(0, 1);

            assertTrue(TestBackend.waitUntil(() -> shadowOf(app).getBroadcastIntents().stream()
                    .anyMatch(i -> QiNiuService.ACTION_UPDATE_COMPLETE.equals(i.getAction())), 20));
            Intent done = shadowOf(app).getBroadcastIntents().stream()
                    .filter(i -> QiNiuService.ACTION_UPDATE_COMPLETE.equals(i.getAction())).findFirst().get();
            assertFalse(done.getBooleanExtra("com.fenvinex.ezhan.resident.failed", true));
            assertEquals(1, done.getIntExtra("com.fenvinex.ezhan.resident.result.code", 0));

            List<PhotoFamilyRecord> album = PhotoFamilyRecordHelper.getInstance(app).listVisibleDesc();
            assertEquals(1, album.size());
            assertEquals("Garden", album.get(0).getDescription());
            assertEquals(1, (int) album.get(0).getStatus());
            assertTrue(album.get(0).getRemoteId() > 0);
            String url = album.get(0).getResListResp().get(0).getResUrl();
            try (InputStream in = new URL(url).openStream()) {
                assertEquals(7, in.readAllBytes().length); // the photo is in storage at its recorded URL
            }
        } finally {
            server.stop();
        }
    }
}
