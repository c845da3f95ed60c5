package com.fenvinex.ezhan.resident.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.fenvinex.ezhan.resident.ui.widget.CustomProgressDialog;
import com.fenvinex.ezhan.resident.ui.widget.EmptyProgressDialog;

/**
 * One loading dialog at a time. The mode is the caller's id for what is loading; a dismiss with an
 * id closes the dialog only when that id opened it, the dismiss without one always closes it.
 */
public class LoadingUtils {

    /** Id of the loading now shown; the dialogs read it (326 = connecting a call). */
    public static int mode = 0;

    /**
     * The dialog last shown; null when none is open.
     */
    private static Dialog dialog;

    public static void show(Context context, int mode) {
        showLoading(context, mode, null);
    }

    public static void showLoading(Context context, int mode) {
        showLoading(context, mode, null);
    }

    public static void showLoadingWithText(Context context, int mode, String text) {
        showLoading(context, mode, text);
    }

    public static synchronized void showLoading(Context context, int mode, String text) {
        // A finishing activity can no longer show a window, so nothing is shown.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        // The previous dialog is closed first, so at most one is open and the new mode replaces
        // the old one.
        dismiss();
        LoadingUtils.mode = mode;
        if (text == null) {
            dialog = new EmptyProgressDialog(context);
        } else {
            dialog = new CustomProgressDialog(context, text);
        }
        dialog.show();
    }

    public static synchronized void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // the window's activity is already gone
                }
            }
            // The reference is dropped even when dismiss threw.
            dialog = null;
        }
        // Mode 0 means nothing is shown.
        mode = 0;
    }

    public static synchronized void dismiss(int mode) {
        // A different id leaves the dialog open. For example, one opened with 326 is not closed by
        // dismiss(5).
        if (dialog != null && LoadingUtils.mode == mode) {
            dismiss();
        }
    }

    /**
     * The wrappers below are plain aliases of dismiss() and dismiss(int).
     */
    public static void dismissLoading() {
        dismiss();
    }

    public static void dismissLoading(int mode) {
        dismiss(mode);
    }

    public static void dismissLoadingDialog() {
        dismiss();
    }

    public static void hideLoading() {
        dismiss();
    }

    public static void hideLoading(int mode) {
        dismiss(mode);
    }

    public static void cancelLoading(int mode) {
        dismiss(mode);
    }
}
