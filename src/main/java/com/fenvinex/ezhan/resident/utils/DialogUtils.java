/*
 * Static helpers, several of which read the application's resources through
 * WeijuApplication.getInstance(). They cover dp, px and sp conversion, the current orientation, a
 * display width for strings, comma joining and splitting, finding a visible ListView row, building
 * a ConfirmDialog, checking that an intent resolves, and a bounded random integer. The private
 * constructor keeps the class from being instantiated.
 */
package com.fenvinex.ezhan.resident.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.WeijuApplication;
import com.fenvinex.ezhan.resident.ui.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class DialogUtils {
	private DialogUtils() {
	}

	/**
	 * dp转成像素
	 * 
	 * @param dpValue
	 * @return
	 */
	public static int dpToPx(int dpValue) {
		// Adding 0.5 before the int cast rounds to nearest for positive results: 7dp at density
		// 1.5 gives 10.5 + 0.5 = 11.0, which becomes 11.
		final float scale = WeijuApplication.getInstance().getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5);
	}

	public static int pxToDp(int pxValue) {
		final float scale = WeijuApplication.getInstance().getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5);
	}

	/**
	 * Unlike the other two conversions, this returns the unrounded float; the SP unit uses the
	 * scaled density, so the user's font-size setting affects the result.
	 */
	public static float spToPx(int spValue) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, WeijuApplication.getInstance()
				.getResources().getDisplayMetrics());
	}

	/**
	 * 显示长度: 全角字符算一个, 半角字符算半个, 向上取整
	 */
	public static int getDisplayLength(String s) {
		// Characters in the regex range count two units and all others count one; the total is
		// then halved and rounded up. So "ab" plus one in-range character gives 4 units and
		// returns 2, while "abc" gives 3 units and also returns 2.
		int length = 0;
		for (int i = 0; i < s.length(); i++) {
			String temp = s.substring(i, i + 1);
			if (temp.matches("[\u0391-\uffe5]")) {
				length += 2;
			} else {
				length += 1;
			}
		}
		if (length % 2 > 0) {
			return length / 2 + 1;
		} else {
			return length / 2;
		}
	}

	/**
	 * Returns null for a null list and an empty string for an empty list. Otherwise every item
	 * gets a trailing comma and the last comma is cut off, so ["a","b"] gives "a,b".
	 */
	public static String joinWithComma(List<String> list) {
		String string = null;
		if (null != list) {
			string = "";
			for (int i = 0; i < list.size(); i++) {
				string += list.get(i) + ",";
			}
			if (null != string && string.length() > 0) {
				string = string.substring(0, string.length() - 1);
			}
		}
		return string;
	}

	/**
	 * Returns null for null input. String.split drops trailing empty pieces, so "a,,b," gives [a,
	 * "", b], while an empty string gives a list holding one empty string.
	 */
	public static List<String> splitByComma(String string) {
		List<String> list = null;
		if (null != string) {
			list = new ArrayList<String>();
			String[] sp = string.split(",");
			for (int i = 0; i < sp.length; i++) {
				list.add(sp[i]);
			}
		}
		return list;
	}

	public static View getListItemView(ListView listView, int position) {
		// Turns an adapter position into a child index among the rows now on screen: position 5
		// with one header and first visible position 3 gives child 3. getChildAt returns null when
		// that row is not on screen.
		int firstVisibleIndex = position + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition();
		View view = listView.getChildAt(firstVisibleIndex);
		return view;
	}

	public static ConfirmDialog createConfirmDialog(Context context, String titleString, Object obj) {
		ConfirmDialog alert = new ConfirmDialog(context, titleString, obj, R.style.CustomDialog);
		// The dialog cannot be dismissed with the back key or by tapping outside it, and its
		// window gets a transparent background and a system alert window type.
		alert.setCancelable(false);

		Window window = alert.getWindow();
		window.setBackgroundDrawableResource(R.drawable.bg_transparent);
		window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		return alert;
	}

	/**
	 * Returns the dialog without the cancelable, background or window-type settings that
	 * createConfirmDialog applies.
	 */
	public static ConfirmDialog createSimpleConfirmDialog(Context context, String titleString, Object obj) {
		ConfirmDialog alert = new ConfirmDialog(context, titleString, obj, R.style.CustomDialog);

		return alert;
	}

	public static boolean isIntentResolvable(Activity activity, Intent intent) {
		PackageManager packageManager = activity.getPackageManager();
		// Returns true when at least one activity can handle the intent, so callers can check
		// before starting it.
		List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
		return activities.size() > 0;
	}

	public static boolean isPortrait() {
		return WeijuApplication.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? true
				: false;
	}

	/**
	 * When min is not below max, the result is min. Otherwise Math.random, which is in [0, 1), is
	 * scaled to the span, so min 3 and max 8 give 3 through 7; for non-negative min, max itself is
	 * never returned.
	 */
	public static int randomInRange(int min, int max) {
		int result = min;
		if (min < max) {
			result = (int) ((max - min) * Math.random() + min);
		}

		return result;
	}
}
