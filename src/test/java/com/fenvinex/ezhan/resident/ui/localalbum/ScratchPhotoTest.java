package com.fenvinex.ezhan.resident.ui.localalbum;

import android.app.Application;
import android.os.Bundle;
import com.fenvinex.ezhan.resident.TestBackend;
import com.fenvinex.ezhan.resident.task.AlbumTask;
import com.fenvinex.ezhan.resident.account.ResultException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScratchPhotoTest {
    @Test
    public void scratch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.addPicture(app, "a.jpg");
        TestBackend.addPicture(app, "b.jpg");
        Bundle b = new Bundle();
        b.putString("extra.object.folder", "");
        b.putString("extra.object.bucket_id", "");
        AlbumTask t = new AlbumTask(app, b);
        ResultException r = TestBackend.load(t, 353);
        System.out.println("XX 353 " + r.getCode() + " " + t.files);
        AlbumTask t2 = new AlbumTask(app, b);
        r = TestBackend.load(t2, 354);
        System.out.println("XX 354 " + r.getCode() + " " + t2.folders);
    }
}
