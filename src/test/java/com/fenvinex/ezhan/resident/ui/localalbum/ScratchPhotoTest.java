package com.fenvinex.ezhan.resident.ui.localalbum;

import static org.robolectric.Shadows.shadowOf;
import android.app.Application;
import android.content.Intent;
import com.fenvinex.ezhan.resident.WeijuApplication;
import com.fenvinex.ezhan.resident.ui.image.ImageActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScratchPhotoTest {
    @Test
    public void scratch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<String> u = new ArrayList<>(Arrays.asList("file:///a.jpg", "file:///b.jpg"));
        WeijuApplication.getInstance().openImageList(u, u, 1);
        Intent i = shadowOf(app).getNextStartedActivity();
        ImageActivity a = Robolectric.buildActivity(ImageActivity.class, i).setup().get();
        android.support.v4.view.ViewPager vp = (android.support.v4.view.ViewPager) a.findViewById(0x1000);
        System.out.println("XX current " + vp.getCurrentItem() + " count " + vp.getAdapter().getCount());
    }
}
