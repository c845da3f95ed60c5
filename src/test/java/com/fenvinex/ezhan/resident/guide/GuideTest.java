package com.fenvinex.ezhan.resident.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.settings.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The guides: each is pending until shown once, shows its overlay or pages, and closes from its buttons. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Building the guide with setup() runs it through create, start and resume. The guide's
     * setting under its key prefix must be true before the build and false after, so opening a
     * guide is what marks it as seen. The ColumnWidth extra of 480 is passed to every guide.
     */
    private <T extends Activity> T show(Class<T> guide, String prefix) {
        assertTrue((Boolean) SettingsStore.getGuideSetting(app, prefix));
        T a = Robolectric.buildActivity(guide, new Intent().putExtra("ColumnWidth", 480)).setup().get();
        assertFalse((Boolean) SettingsStore.getGuideSetting(app, prefix));
        return a;
    }

    @Test
    public void overlaysShowOnceAndCloseOnTap() {
        for (Class<? extends Activity> c : new Class[] {BulletinGuideActivity.class, AlarmGuideActivity.class, MonitorGuideActivity.class}) {
            // Each overlay guide has its own setting prefix, picked here from the class by chained
            // comparisons.
            String prefix = c == BulletinGuideActivity.class ? "key.bulletin.guide." : c == AlarmGuideActivity.class ? "key.alarm.guide." : "key.monitor.guide.";
            Activity a = show(c, prefix);
            // An overlay guide puts a ShowcaseView as the first child of rootView, and one tap on
            // rootView finishes the screen.
            assertTrue(((android.view.ViewGroup) a.findViewById(R.id.rootView)).getChildAt(0) instanceof ShowcaseView);
            a.findViewById(R.id.rootView).performClick();
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void pagedGuidesStepToTheEndAndClose() {
        for (Class<? extends Activity> c : new Class[] {HomeGuideActivity.class, InvitationGuideActivity.class}) {
            Activity a = show(c, c == HomeGuideActivity.class ? "key.home.guide." : "key.invitation.guide.");
            ViewPager pager = a.findViewById(R.id.viewpager);
            // Two middle-button taps reach pages 1 and 2. The main looper is idled after each tap
            // so work posted by the tap has run before the pager's current item is read.
            for (int page = 1; page < 3; page++) {
                a.findViewById(R.id.middleButton).performClick();
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                assertEquals(page, pager.getCurrentItem());
            }
            // On the last page, index 2, skip is GONE, and one more middle tap finishes the guide
            // instead of paging.
            assertEquals(android.view.View.GONE, a.findViewById(R.id.skipButton).getVisibility());
            a.findViewById(R.id.middleButton).performClick();
            assertTrue(a.isFinishing());
        }
        // The first-run guide is not stepped through: it is checked for four pages and closed
        // straight from skip.
        FirstGuideActivity first = show(FirstGuideActivity.class, "key.application.guide.");
        assertEquals(4, ((ViewPager) first.findViewById(R.id.viewpager)).getAdapter().getCount());
        first.findViewById(R.id.skipButton).performClick();
        assertTrue(first.isFinishing());
    }
}
