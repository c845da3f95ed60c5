package com.fenvinex.ezhan.resident.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TimeUtilsTest {

    @Test
    public void recordTimesAreEpochSeconds() {
        long start = TimeUtils.toMillis(2024, 3, 1, 0, 0, 0) / 1000;
        assertEquals("2024-03-01", TimeUtils.formatDate(start));
        assertEquals("2024-03-01 08:05", TimeUtils.formatDateTime(start + 8 * 3600 + 300));
        assertTrue(TimeUtils.isSameDay(start, start + 86399));
        assertFalse(TimeUtils.isSameDay(start, start + 86400));
        assertEquals(31, TimeUtils.getDaysInMonth(2024, 3));
        assertFalse(TimeUtils.isTimeValid(start));
    }
}
