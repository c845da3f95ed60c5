/*
 * Stand-in for the Umeng analytics service entry point (the obfuscated class `g` the app calls).
 * The real service sends sessions, page views and events to its servers; this stand-in only takes
 * them and keeps them in memory. Nothing is sent anywhere.
 */
package com.umeng.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class g {

    /** One recorded item: a session start, page view or event. */
    static final class Record {
        final String kind;
        final String name;
        final Map<String, String> attributes;
        final long time;
        final long duration;

        Record(String kind, String name, Map<String, String> attributes, long time, long duration) {
            this.kind = kind;
            this.name = name;
            this.attributes = attributes;
            this.time = time;
            this.duration = duration;
        }
    }

    private static final List<Record> records = new ArrayList<Record>();
    private static final Map<String, Long> openPages = new HashMap<String, Long>();

    private static long sessionTimeoutMillis = 30000L;
    private static boolean logEnabled = false;
    private static boolean autoActivityTracking = true;
    private static long lastPause = 0L;
    private static long sessionStart = 0L;

    private g() {
    }

    /** Session timeout in seconds: a resume after a longer pause starts a new session. */
    public static synchronized void a(long seconds) {
        sessionTimeoutMillis = seconds * 1000L;
    }

    /** Log switch for the service. */
    public static synchronized void e(boolean enabled) {
        logEnabled = enabled;
    }

    /** Switch for tracking activities as pages on their own. */
    public static synchronized void d(boolean enabled) {
        autoActivityTracking = enabled;
    }

    /** Resume of the app in a context. */
    public static void e(Context context) {
        resume(context);
    }

    /** Resume of an activity. */
    public static void a(Activity activity) {
        resume(activity);
    }

    /** Pause of an activity. */
    public static void b(Activity activity) {
        long now = System.currentTimeMillis();
        synchronized (g.class) {
            lastPause = now;
            if (autoActivityTracking && activity != null) {
                endPage(activity.getClass().getName(), now);
            }
        }
    }

    /** Start of a named page. */
    public static synchronized void a(String page) {
        openPages.put(page, System.currentTimeMillis());
    }

    /** End of a named page; records it with the time spent on it. */
    public static synchronized void b(String page) {
        endPage(page, System.currentTimeMillis());
    }

    /** A plain event. */
    public static void b(Context context, String eventId) {
        add(new Record("event", eventId, null, System.currentTimeMillis(), 0L));
    }

    /** An event with attributes. */
    public static void a(Context context, String eventId, HashMap<String, String> attributes) {
        Map<String, String> copy = attributes == null ? null : new HashMap<String, String>(attributes);
        add(new Record("event", eventId, copy, System.currentTimeMillis(), 0L));
    }

    private static void resume(Context context) {
        long now = System.currentTimeMillis();
        synchronized (g.class) {
            if (sessionStart == 0L || (lastPause > 0L && now - lastPause > sessionTimeoutMillis)) {
                sessionStart = now;
                add(new Record("session", null, null, now, 0L));
            }
            if (autoActivityTracking && context instanceof Activity) {
                openPages.put(context.getClass().getName(), now);
            }
        }
    }

    private static void endPage(String page, long now) {
        Long start = openPages.remove(page);
        if (start != null) {
            add(new Record("page", page, null, start, now - start));
        }
    }

    private static synchronized void add(Record record) {
        records.add(record);
        if (logEnabled) {
            android.util.Log.i("analytics", record.kind + " " + record.name
                    + (record.attributes != null ? " " + record.attributes : "")
                    + (record.duration > 0 ? " " + record.duration + "ms" : ""));
        }
    }
}
