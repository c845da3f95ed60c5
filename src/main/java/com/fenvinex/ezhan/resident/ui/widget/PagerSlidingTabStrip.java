/*
 * Shows a ViewPager's page titles as a row of tabs with an indicator line. setViewPager builds one
 * TextView per page into a horizontal LinearLayout inside this scroll view and installs a
 * PageListener. The listener's scroll callbacks store the current page and its offset, which
 * onDraw uses to place the indicator and scrollToChild uses to keep the tab in view; page
 * selection recolours the titles. onMeasure switches the tabs between equal weighted widths and
 * their own widths, depending on whether all titles fit. The tabs only exist after setViewPager,
 * and the pager's page change listener is replaced by this strip's.
 */
package com.fenvinex.ezhan.resident.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs, one per page title of a ViewPager, with an indicator line under the current tab
 * that follows the pager while it scrolls. Tapping a tab shows its page. The tabs share the width
 * when they fit, and scroll sideways when they do not.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private static final int SELECTED_COLOR = 0xFF2D8CF0;
	private static final int NORMAL_COLOR = 0xFF757575;

	private final LinearLayout mTabsContainer;
	/**
	 * One paint for the moving indicator and one for the thin line under the whole strip.
	 */
	private final Paint mIndicatorPaint = new Paint();
	private final Paint mUnderlinePaint = new Paint();
	/**
	 * Heights and padding in pixels, converted from dp once.
	 */
	private final int mIndicatorHeight;
	private final int mUnderlineHeight;
	private final int mTabPadding;

	private ViewPager mPager;
	/**
	 * Page and fraction, from 0 toward 1, of the pager's current scroll, as reported by
	 * onPageScrolled.
	 */
	private int mCurrentPosition;
	private float mCurrentPositionOffset;
	/**
	 * Page whose title gets the selected colour; it changes only on page selection.
	 */
	private int mSelectedPosition;
	private int mTextSize;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the tab row to the strip's width when the tabs are narrower, so the weights
		// can share it.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default; the indicator needs it.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mIndicatorHeight = dp(3);
		mUnderlineHeight = dp(1);
		mTabPadding = dp(16);
		// 15 sp in pixels, used until setTextSize replaces it.
		mTextSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
				getResources().getDisplayMetrics()));
		mIndicatorPaint.setColor(SELECTED_COLOR);
		// Translucent black for the underline.
		mUnderlinePaint.setColor(0x1A000000);
	}

	private int dp(int value) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics()));
	}

	/**
	 * Text size of the tab titles, in pixels.
	 */
	public void setTextSize(int textSizePx) {
		mTextSize = textSizePx;
		updateTabStyles();
	}

	/**
	 * Builds the tabs from the pager's adapter (which must be set) and follows its page changes.
	 */
	public void setViewPager(ViewPager pager) {
		PagerAdapter adapter = pager.getAdapter();
		if (adapter == null) {
			// Thrown because the tabs are built from the adapter's titles.
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mPager = pager;
		// Replaces any page change listener set on the pager earlier.
		pager.setOnPageChangeListener(new PageListener());
		// Calling this again rebuilds the tabs from the current adapter.
		mTabsContainer.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addTab(i, adapter.getPageTitle(i));
		}
		// Both start on the pager's current page so the colour and indicator are right before any
		// page callback.
		mCurrentPosition = mSelectedPosition = pager.getCurrentItem();
		mCurrentPositionOffset = 0f;
		updateTabStyles();
		invalidate();
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setPadding(mTabPadding, 0, mTabPadding, 0);
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pager then reports the page to PageListener, which moves the indicator and
				// recolours the tabs.
				mPager.setCurrentItem(position);
			}
		});
		// Equal shares of the width; wider titles still get their own width.
		mTabsContainer.addView(tab, position,
				new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
	}

	private void updateTabStyles() {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) mTabsContainer.getChildAt(i);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			tab.setTextColor(i == mSelectedPosition ? SELECTED_COLOR : NORMAL_COLOR);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// First pass with the tabs' current params.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// When the shared widths are too narrow for the titles, give each tab its own width and
		// let the strip scroll.
		int available = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int wanted = 0;
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			View tab = mTabsContainer.getChildAt(i);
			// An unspecified width gives each tab its natural width, padding included.
			tab.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			wanted += tab.getMeasuredWidth();
		}
		// Example: titles wanting 150 and 200 px in 400 px fit and share it at 200 each; in 300 px
		// they do not, so they keep 150 and 200 and the strip scrolls over 350.
		boolean fits = wanted <= available;
		boolean changed = false;
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabsContainer.getChildAt(i)
					.getLayoutParams();
			int width = fits ? 0 : LayoutParams.WRAP_CONTENT;
			float weight = fits ? 1.0f : 0f;
			// Params change only when the mode flips, so the second measure runs only then.
			if (lp.width != width || lp.weight != weight) {
				lp.width = width;
				lp.weight = weight;
				changed = true;
			}
		}
		if (changed) {
			// Measured again so the new widths and weights take effect.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int tabCount = mTabsContainer.getChildCount();
		final int height = getHeight();
		// The underline spans the whole tab row, which is wider than the view when the strip
		// scrolls.
		canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height,
				mUnderlinePaint);
		// Nothing to mark before the tabs exist or when the stored page has no tab.
		if (tabCount == 0 || mCurrentPosition >= tabCount) {
			return;
		}
		View current = mTabsContainer.getChildAt(mCurrentPosition);
		float left = current.getLeft();
		float right = current.getRight();
		// Between two pages the line slides from one tab to the next.
		if (mCurrentPositionOffset > 0f && mCurrentPosition < tabCount - 1) {
			View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
			// Linear blend toward the next tab: offset 0.25 with lefts 0 and 200 gives 50.
			left = mCurrentPositionOffset * next.getLeft() + (1f - mCurrentPositionOffset) * left;
			right = mCurrentPositionOffset * next.getRight() + (1f - mCurrentPositionOffset) * right;
		}
		canvas.drawRect(left, height - mIndicatorHeight, right, height, mIndicatorPaint);
	}

	private void scrollToChild(int position, int offset) {
		if (position >= mTabsContainer.getChildCount()) {
			return;
		}
		View tab = mTabsContainer.getChildAt(position);
		// Keeps the current tab roughly centred.
		int target = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
		// Only the lower end is clamped here; HorizontalScrollView's scrollTo keeps the upper end
		// within the content.
		scrollTo(Math.max(0, target), 0);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mCurrentPosition = position;
			mCurrentPositionOffset = positionOffset;
			if (position < mTabsContainer.getChildCount()) {
				// The offset in pixels is the share of the current tab's width already passed.
				scrollToChild(position,
						(int) (positionOffset * mTabsContainer.getChildAt(position).getWidth()));
			}
			// Redraws the indicator at its new place.
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			mSelectedPosition = position;
			updateTabStyles();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// Once the pager settles, the strip recentres on the final page with no offset.
				scrollToChild(mPager.getCurrentItem(), 0);
			}
		}
	}
}
