/*
 * Keeps one child view per adapter item in a single row and scrolls that row with its own scroll
 * offset. A change in the adapter's data only raises a flag and asks for layout; onLayout then
 * rebuilds all children, places them side by side in content coordinates and records their total
 * width, which clampScroll uses as the scroll limit. Every touch goes through the gesture detector
 * first: a drag sets mIsScrolling so the list takes the gesture from the items, a fling runs the
 * Scroller that computeScroll advances, and a confirmed tap is mapped to a child index.
 */
package com.fenvinex.ezhan.resident.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * List whose items stand side by side and scroll sideways by dragging or flinging. Items fill the
 * list's height and keep the width of their layout params. Tapping an item selects it and reports
 * it to the item click and item selected listeners. All items are built at once, which suits the
 * short lists it is used for.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Index of a child, which is also its adapter position because onLayout adds one child per
	 * position in order.
	 */
	private int mSelectedPosition = INVALID_POSITION;
	/**
	 * Starts true so that the first layout builds the children.
	 */
	private boolean mDataChanged = true;
	/**
	 * Sum of the children's measured widths from the last layout; the right end of the scroll
	 * range.
	 */
	private int mContentWidth;
	/**
	 * Set by onScroll and cleared on up or cancel; while set, onInterceptTouchEvent takes the
	 * touch stream.
	 */
	private boolean mIsScrolling;
	private final Scroller mScroller;
	private final GestureDetector mGestureDetector;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Only flags the rebuild; the children are rebuilt in onLayout.
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			// Invalidated data is handled like changed data: a full rebuild.
			onChanged();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, new GestureListener());
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// Unregistered so changes in the old adapter no longer rebuild this list.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		// The old selection and scroll offset referred to the old items, so both start over.
		mSelectedPosition = INVALID_POSITION;
		scrollTo(0, 0);
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		// A stored position past the built children yields no view.
		if (mSelectedPosition == INVALID_POSITION || mSelectedPosition >= getChildCount()) {
			return null;
		}
		return getChildAt(mSelectedPosition);
	}

	@Override
	public int getSelectedItemPosition() {
		return mSelectedPosition;
	}

	@Override
	public void setSelection(int position) {
		// Only stores the index; it does not scroll or redraw.
		mSelectedPosition = position;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		final int height = bottom - top;
		if (mDataChanged) {
			mDataChanged = false;
			// The in-layout variants change the children without asking for another layout pass
			// during this one.
			removeAllViewsInLayout();
			final int count = mAdapter == null ? 0 : mAdapter.getCount();
			for (int position = 0; position < count; position++) {
				// No view is passed for reuse, so every item view is newly built on each rebuild.
				View child = mAdapter.getView(position, null, this);
				ViewGroup.LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				// Items without params wrap their width and fill the height.
				addViewInLayout(child, -1, params, true);
			}
		}
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			// A fixed width in pixels is kept exactly; WRAP_CONTENT and MATCH_PARENT are negative
			// and get an unspecified width, so the child takes the width it wants. Example: width
			// 120 gives exactly 120 px.
			int widthSpec = params.width >= 0
					? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			child.layout(x, 0, x + child.getMeasuredWidth(), height);
			x += child.getMeasuredWidth();
		}
		// Re-clamped because the content may have shrunk: with content 900 px and the list 400 px
		// wide, an old scrollX of 700 becomes 500.
		mContentWidth = x;
		scrollTo(clampScroll(getScrollX()), 0);
	}

	private int clampScroll(int scrollX) {
		// Example: content 900 and width 400 give max 500, so 620 becomes 500 and -30 becomes 0;
		// content narrower than the list gives max 0.
		int max = Math.max(0, mContentWidth - getWidth());
		return Math.max(0, Math.min(max, scrollX));
	}

	@Override
	public void computeScroll() {
		// True while a fling runs; each frame moves the list and posts another redraw until it
		// ends.
		if (mScroller.computeScrollOffset()) {
			scrollTo(clampScroll(mScroller.getCurrX()), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The gesture detector sees every touch once, whether or not an item takes it.
		boolean handled = mGestureDetector.onTouchEvent(ev);
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mIsScrolling = false;
		}
		// The super call still routes the event to the items or to onInterceptTouchEvent and
		// onTouchEvent.
		return super.dispatchTouchEvent(ev) || handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once the finger drags, the items get a cancel and the list scrolls.
		return mIsScrolling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Accepts every event so the rest of a gesture keeps coming even when no item took the
		// down.
		return true;
	}

	private int positionAt(float x) {
		// Converts a view x to content x: with scrollX 300, a tap at 50 lands at 350.
		final float contentX = x + getScrollX();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (contentX >= child.getLeft() && contentX < child.getRight()) {
				return i;
			}
		}
		return INVALID_POSITION;
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// A touch stops any running fling so the finger grabs the list.
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			mIsScrolling = true;
			// distanceX is the previous x minus the current one, so a finger moving left gives a
			// positive value and scrolls further right.
			scrollTo(clampScroll(getScrollX() + Math.round(distanceX)), 0);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Velocity is negated because a finger moving right must lower scrollX; the fling
			// stops between 0 and the same max as clampScroll.
			mScroller.fling(getScrollX(), 0, -Math.round(velocityX), 0, 0,
					Math.max(0, mContentWidth - getWidth()), 0, 0);
			postInvalidate();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			int position = positionAt(e.getX());
			if (position == INVALID_POSITION) {
				return false;
			}
			View child = getChildAt(position);
			long id = mAdapter.getItemId(position);
			// The selection is stored before either listener runs, then the selected listener is
			// told, then the click listener.
			setSelection(position);
			OnItemSelectedListener selectedListener = getOnItemSelectedListener();
			if (selectedListener != null) {
				selectedListener.onItemSelected(HorizontalListView.this, child, position, id);
			}
			performItemClick(child, position, id);
			return true;
		}
	}
}
