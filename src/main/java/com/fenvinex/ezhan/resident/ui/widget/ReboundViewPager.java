/*
 * Adds an over-scroll at both ends of a ViewPager. The last x is recorded on every down, in the
 * intercept path as well as in onTouchEvent. On a move toward an end page, or while an offset is
 * already held, the offset grows by a third of the finger's travel, is limited to a third of the
 * width, is applied as translation to every page, and the move is consumed. Up or cancel animates
 * the pages back to zero translation.
 */
package com.fenvinex.ezhan.resident.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager that gives way when dragged past its first or last page: the pages follow the finger
 * at a third of its travel and spring back when it is lifted.
 */
public class ReboundViewPager extends ViewPager {

	private static final float RESISTANCE = 3.0f;
	private static final int REBOUND_DURATION_MS = 200;

	private float mLastX;
	private float mOffset;

	public ReboundViewPager(Context context) {
		super(context);
	}

	public ReboundViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			// The down may only pass through here, so the start x is also taken here.
			mLastX = ev.getX();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE: {
			final float x = ev.getX();
			final float dx = x - mLastX;
			mLastX = x;
			// Once an offset is held, moves keep shaping it whatever the page.
			if (mOffset != 0f || (dx > 0 && isAtFirstPage()) || (dx < 0 && isAtLastPage())) {
				// Example: 30 px of travel adds 10 px of offset.
				float offset = mOffset + dx / RESISTANCE;
				// Stop at the edge the over-scroll started from; past it the pager drags again.
				if ((mOffset > 0 && offset < 0) || (mOffset < 0 && offset > 0)) {
					offset = 0f;
				}
				float limit = getWidth() / 3f;
				// With a 900 px wide pager the offset stays within 300 px either way.
				mOffset = Math.max(-limit, Math.min(limit, offset));
				setPagesTranslation(mOffset);
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mOffset != 0f) {
				mOffset = 0f;
				for (int i = 0; i < getChildCount(); i++) {
					getChildAt(i).animate().translationX(0f).setDuration(REBOUND_DURATION_MS);
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setPagesTranslation(float offset) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.animate().cancel();
			child.setTranslationX(offset);
		}
	}

	private boolean isAtFirstPage() {
		return getAdapter() != null && getCurrentItem() == 0 && getScrollX() <= 0;
	}

	private boolean isAtLastPage() {
		PagerAdapter adapter = getAdapter();
		if (adapter == null || adapter.getCount() == 0) {
			return false;
		}
		int last = adapter.getCount() - 1;
		// The last page is fully in view at last times the width plus margin: 3 pages 720 px wide
		// with no margin give 1440.
		return getCurrentItem() == last && getScrollX() >= last * (getWidth() + getPageMargin());
	}
}
