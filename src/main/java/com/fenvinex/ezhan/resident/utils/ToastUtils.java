/*
 * Shows short or long toasts from a plain string or a string resource id. Every public method ends
 * up in show, showLong or the formatted showToast, and from there in the private toast method,
 * which chooses the thread the toast runs on.
 */
package com.fenvinex.ezhan.resident.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast helper. Every name shows a toast; callers on a worker thread are moved to the main thread.
 */
public class ToastUtils {

    /**
     * Created once, on first use from a thread other than the main one, and bound to the main
     * looper so that its posts run there.
     */
    private static Handler mainHandler;

    public static void show(Context context, int resId) {
        // The resource is resolved here, before the null-context check in toast, so callers must
        // pass a non-null context.
        toast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void showToastResource(Context context, int resId) {
        show(context, resId);
    }

    public static void showError(Context context, int resId) {
        show(context, resId);
    }

    public static void showErrorToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showErrorToast(Context context, String text) {
        show(context, text);
    }

    public static void showMessage(Context context, int resId) {
        show(context, resId);
    }

    public static void showMessage(Context context, String text) {
        show(context, text);
    }

    public static void showText(Context context, String text) {
        show(context, text);
    }

    public static void showTextToast(Context context, String text) {
        show(context, text);
    }

    public static void showLong(Context context, int resId) {
        toast(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    public static void showLongToast(Context context, int resId) {
        showLong(context, resId);
    }

    /** A message about something named, e.g. a device: the string resource takes the name as its argument. */
    public static void showToast(Context context, String name, int resId) {
        // getString(resId, name) formats the resource with name as its one argument. For example,
        // a resource "%s is offline" with name "Gate" gives "Gate is offline".
        show(context, context.getString(resId, name));
    }

    private static void toast(final Context context, final String text, final int duration) {
        // A null context drops the message without any error.
        if (context == null) {
            return;
        }
        // On the main thread the toast is shown at once; on any other thread it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, duration).show();
            return;
        }
        // Locking on the class keeps two worker threads from each creating a handler.
        synchronized (ToastUtils.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        // The context, text and duration are captured and used later on the main thread, so the
        // toast appears after this method has returned.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, duration).show();
            }
        });
    }
}
