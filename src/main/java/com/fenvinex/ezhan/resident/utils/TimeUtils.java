package com.fenvinex.ezhan.resident.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time helpers. Record times from the server are epoch seconds; the format methods take seconds.
 * toMillis, parseTime, getTimestamp and currentMillis work in milliseconds.
 */
public class TimeUtils {

    /**
     * The default pattern shows the day only, in the device's time zone.
     */
    public static String formatDate(long seconds) {
        return formatDate("yyyy-MM-dd", seconds);
    }

    public static String formatDate(String pattern, long seconds) {
        // SimpleDateFormat is not thread-safe, so each call builds its own formatter. Output
        // follows the device's time zone, e.g. formatDateTime(3600) gives "1970-01-01 01:00" in
        // UTC and "1970-01-01 09:00" in UTC+8.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    public static String formatTime(long seconds) {
        return formatDate("HH:mm", seconds);
    }

    public static String formatDateTime(long seconds) {
        return formatDate("yyyy-MM-dd HH:mm", seconds);
    }

    public static String formatDateRange(long startSeconds, long endSeconds) {
        return formatDate("yyyy.MM.dd", startSeconds) + " - " + formatDate("yyyy.MM.dd", endSeconds);
    }

    /** Group header of a day in a record list. */
    public static String formatGroupDate(long seconds) {
        return formatDate(seconds);
    }

    /** Group header of a day in a list that shows times of one year. */
    public static String formatGroupTime(long seconds) {
        return formatDate("MM-dd", seconds);
    }

    /** A duration in seconds as mm:ss, or h:mm:ss from an hour up. */
    public static String formatDuration(int seconds) {
        // 3725 gives "1:02:05" and 125 gives "02:05". A negative input yields negative parts.
        int h = seconds / 3600;
        int m = (seconds % 3600) / 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * Both times are compared as calendar days in the device's default time zone.
     */
    public static boolean isSameDay(long seconds1, long seconds2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(seconds1 * 1000L);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(seconds2 * 1000L);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /** True while the given time (seconds) lies ahead. */
    public static boolean isAfterNow(long seconds) {
        // Strictly later, so a time equal to now is not valid.
        return seconds * 1000L > System.currentTimeMillis();
    }

    public static boolean isTimeValid(long seconds) {
        return isAfterNow(seconds);
    }

    public static Boolean isValidTime(long seconds) {
        return isAfterNow(seconds);
    }

    /** Parses an EXIF date ("yyyy:MM:dd HH:mm:ss") to milliseconds; now when it is missing or bad. */
    public static long parseTime(String dateTime) {
        if (dateTime != null) {
            try {
                // EXIF dates carry no zone, so they are read as local time. The default lenient
                // parsing rolls out-of-range fields over instead of failing.
                return new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(dateTime).getTime();
            } catch (ParseException e) {
                FileLogger.logWarn("TimeUtils", "bad time " + dateTime);
            }
        }
        return System.currentTimeMillis();
    }

    /** Local time to milliseconds; month counts from 1. */
    public static long toMillis(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        // Without clear() the current milliseconds would leak into the result.
        c.clear();
        // Calendar months start at 0. Lenient fields roll over, e.g. month 13 becomes January of
        // the next year.
        c.set(year, month - 1, day, hour, minute, second);
        return c.getTimeInMillis();
    }

    /** month counts from 1. */
    public static int getDaysInMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        // getDaysInMonth(2024, 2) gives 29.
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    public static long currentMillis() {
        return System.currentTimeMillis();
    }
}
