/* Stand-in for the absent VoIP engine SDK (no engine library can be had for this build): written from the app's own callers. */
package com.cynonex.voip.mediastream;

/** The engine's log: joins its arguments into one line and writes it to the Android log when enabled. */
public final class Log {
    public static final String TAG = "CynonexVoip";
    public static boolean isLogEnabled = true;
    private static String tag = TAG;

    private Log() {
    }

    public static void setDebugEnable(boolean enable, String newTag) {
        isLogEnabled = enable;
        if (newTag != null) {
            tag = newTag;
        }
    }

    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object o : parts) {
            sb.append(o);
        }
        return sb.toString();
    }

    public static void d(Object... parts) {
        if (isLogEnabled) {
            android.util.Log.d(tag, join(parts));
        }
    }

    public static void i(Object... parts) {
        if (isLogEnabled) {
            android.util.Log.i(tag, join(parts));
        }
    }

    public static void w(Object... parts) {
        if (isLogEnabled) {
            android.util.Log.w(tag, join(parts));
        }
    }

    public static void e(Object... parts) {
        android.util.Log.e(tag, join(parts));
    }
}
