package com.fenvinex.ezhan.resident.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Bar over the top of a list that tells how many new entries a load or push brought, or why a
 * load failed. It is hidden until there is something to tell. A count hides itself again after a
 * few seconds; an error stays until the next count or hideCount.
 */
public class TopTipBar extends TextView {

	public enum Type {
		/** Hide the count again after AUTO_HIDE_DELAY_MS. */
		AUTO
	}

	private static final long AUTO_HIDE_DELAY_MS = 3000;
	private static final int COUNT_BACKGROUND = 0xE02D8CF0;
	private static final int ERROR_BACKGROUND = 0xE0E04B4B;

	// Colours are only set when the layout gave the bar no background of its own.
	private final boolean mDefaultStyle;

	private final Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			setVisibility(View.GONE);
		}
	};

	public TopTipBar(Context context) {
		this(context, null);
	}

	public TopTipBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDefaultStyle = getBackground() == null;
		if (mDefaultStyle) {
			setTextColor(0xFFFFFFFF);
			setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			setGravity(Gravity.CENTER);
			int padding = Math.round(6 * getResources().getDisplayMetrics().density);
			setPadding(padding, padding, padding, padding);
		}
		setVisibility(View.GONE);
	}

	/**
	 * Shows how many new entries arrived; a count of 0 or less hides the bar. A count from a push
	 * tells the user to pull to fetch them, since they are not in the list yet.
	 */
	public void setNewCount(long count, String tag, boolean fromPush, Type type) {
		removeCallbacks(mHideRunnable);
		if (count <= 0) {
			setVisibility(View.GONE);
			return;
		}
		if (mDefaultStyle) {
			setBackgroundColor(COUNT_BACKGROUND);
		}
		setText(fromPush ? count + " new, pull down to refresh" : count + " new");
		setVisibility(View.VISIBLE);
		if (type == Type.AUTO) {
			postDelayed(mHideRunnable, AUTO_HIDE_DELAY_MS);
		}
	}

	/**
	 * Shows an error message until the next count or hideCount; an empty message hides the bar.
	 */
	public void setError(String message) {
		removeCallbacks(mHideRunnable);
		if (TextUtils.isEmpty(message)) {
			setVisibility(View.GONE);
			return;
		}
		if (mDefaultStyle) {
			setBackgroundColor(ERROR_BACKGROUND);
		}
		setText(message);
		setVisibility(View.VISIBLE);
	}

	public void hideCount() {
		removeCallbacks(mHideRunnable);
		setVisibility(View.GONE);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mHideRunnable);
		super.onDetachedFromWindow();
	}
}
