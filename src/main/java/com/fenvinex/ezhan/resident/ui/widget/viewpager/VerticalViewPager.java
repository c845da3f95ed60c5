package com.fenvinex.ezhan.resident.ui.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager whose pages are stacked vertically and paged by swiping up and down. Pages are laid
 * out as usual by ViewPager, drawn shifted from the horizontal into the vertical direction, and
 * touches have their axes swapped so a vertical swipe drives the pager. While disabled
 * (setEnabled(false)) it does not page by touch, and its pages receive every touch.
 */
public class VerticalViewPager extends ViewPager {

	public VerticalViewPager(Context context) {
		super(context);
		init();
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// The transformer runs for every page on each scroll. true draws the pages in reverse
		// order.
		setPageTransformer(true, new VerticalPageTransformer());
		// ViewPager's edge glow follows its horizontal axis, which is not where the pages move
		// here.
		setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	/**
	 * Moves each page back over the pager horizontally and places it above or below instead.
	 */
	private static class VerticalPageTransformer implements ViewPager.PageTransformer {
		@Override
		public void transformPage(View page, float position) {
			// Pages more than one position away are hidden.
			if (position < -1 || position > 1) {
				// Pages further away are out of sight.
				page.setAlpha(0f);
			} else {
				page.setAlpha(1f);
				// translationX cancels the horizontal slot ViewPager gave the page, and
				// translationY moves it one page height per position. At position 1 the page sits
				// directly below.
				page.setTranslationX(page.getWidth() * -position);
				page.setTranslationY(position * page.getHeight());
			}
		}
	}

	/**
	 * Swaps the X and Y of a touch, scaled to this view's size, so vertical movement reads as
	 * horizontal to ViewPager.
	 */
	private MotionEvent swapXY(MotionEvent ev) {
		final float width = getWidth();
		final float height = getHeight();
		// With no size yet, the event is left as it is. On a 1080x1920 view, (0, 480) becomes
		// (270, 0), and swapping again gives back (0, 480).
		if (width > 0 && height > 0) {
			final float newX = (ev.getY() / height) * width;
			final float newY = (ev.getX() / width) * height;
			ev.setLocation(newX, newY);
		}
		return ev;
	}

	/**
	 * ViewPager asks this, with swapped coordinates, whether a view under the finger can scroll
	 * along the paging direction and so should get the drag instead. Here that direction is
	 * vertical, so the check is done on the real coordinates for vertical scrolling (a list on a
	 * page scrolls before the pager turns).
	 */
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v == this) {
			final float width = getWidth();
			final float height = getHeight();
			if (width <= 0 || height <= 0) {
				return false;
			}
			// x and y arrive swapped and are turned back into real coordinates. dx is the vertical
			// movement here.
			return canScrollVertically(this, false, dx, (int) (y / height * width),
					(int) (x / width * height));
		}
		return super.canScroll(v, checkV, dx, x, y);
	}

	private static boolean canScrollVertically(View v, boolean checkV, int dy, int x, int y) {
		if (v instanceof ViewGroup) {
			final ViewGroup group = (ViewGroup) v;
			final int scrolledX = x + v.getScrollX();
			final int scrolledY = y + v.getScrollY();
			// Children are checked from the topmost down.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				final View child = group.getChildAt(i);
				if (child.getVisibility() != View.VISIBLE) {
					continue;
				}
				// Pages are drawn where their translation puts them, not at their layout slot.
				final float left = child.getLeft() + child.getTranslationX();
				final float top = child.getTop() + child.getTranslationY();
				if (scrolledX >= left && scrolledX < left + child.getWidth()
						&& scrolledY >= top && scrolledY < top + child.getHeight()
						&& canScrollVertically(child, true, dy, (int) (scrolledX - left),
								(int) (scrolledY - top))) {
					return true;
				}
			}
		}
		// checkV is false for the pager itself, so only its children count. A positive dy asks
		// whether the content can scroll back up.
		return checkV && v.canScrollVertically(-dy);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While disabled, the pager neither intercepts nor consumes, so pages handle the touch.
		if (!isEnabled()) {
			return false;
		}
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		// Children get the event with its own coordinates back.
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			return false;
		}
		// No child receives this event after the pager's own onTouchEvent, so it is not swapped
		// back.
		return super.onTouchEvent(swapXY(ev));
	}
}
