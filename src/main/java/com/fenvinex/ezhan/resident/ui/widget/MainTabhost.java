package com.fenvinex.ezhan.resident.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom tab bar of the home screen with the security, life and discovery tabs, tagged 16, 17
 * and 18 for the click listener. setSelected(tag) marks the tab of the shown page.
 */
public class MainTabhost extends LinearLayout {

	public static final int TAG_SECURITY = 16;
	public static final int TAG_LIFE = 17;
	public static final int TAG_DISCOVERY = 18;

	/**
	 * TAGS and LABELS go together by index and must keep the same length and order.
	 */
	private static final int[] TAGS = { TAG_SECURITY, TAG_LIFE, TAG_DISCOVERY };
	private static final String[] LABELS = { "Security", "Life", "Discovery" };

	private final TextView[] mTabs = new TextView[TAGS.length];

	public MainTabhost(Context context) {
		this(context, null);
	}

	public MainTabhost(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		if (getBackground() == null) {
			setBackgroundColor(0xFFF7F7F7);
		}
		// The first matching state set wins, so the empty set, which matches any state, must stay
		// last as the fallback.
		ColorStateList textColors = new ColorStateList(
				new int[][] { new int[] { android.R.attr.state_selected }, new int[0] },
				new int[] { 0xFF2D8CF0, 0xFF757575 });
		int height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				getResources().getDisplayMetrics()));
		for (int i = 0; i < TAGS.length; i++) {
			TextView tab = new TextView(context);
			tab.setTag(TAGS[i]);
			tab.setText(LABELS[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setTextColor(textColors);
			// Width 0 with weight 1 gives the three tabs equal shares of the bar.
			addView(tab, new LinearLayout.LayoutParams(0, height, 1.0f));
			mTabs[i] = tab;
		}
	}

	/**
	 * Sets the listener of all tabs; it tells them apart by their tags.
	 */
	public void setListner(View.OnClickListener listener) {
		for (TextView tab : mTabs) {
			tab.setOnClickListener(listener);
		}
	}

	/**
	 * Marks the tab with the given tag as selected and the others as not.
	 */
	public void setSelected(int tag) {
		// An unknown tag leaves every tab unselected. This overloads View.setSelected(boolean)
		// rather than overriding it.
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setSelected(TAGS[i] == tag);
		}
	}
}
