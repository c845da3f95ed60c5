package com.fenvinex.ezhan.resident.ui.widget.lib.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * Pull to refresh around a list or grid. It also reports when the list has been scrolled to its
 * last item and come to rest, which callers use to load older data.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	private boolean mLastItemVisible;

	public PullToRefreshAdapterViewBase(Context context) {
		this(context, null);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& mOnLastItemVisibleListener != null && mLastItemVisible) {
					mOnLastItemVisibleListener.onLastItemVisible();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// The item before the last counts too, so a footer row does not hide the end.
				mLastItemVisible = totalItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount - 1;
			}
		});
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	@Override
	protected boolean isReadyForPullStart() {
		final T list = getRefreshableView();
		if (list.getCount() == 0 || list.getVisibility() != View.VISIBLE) {
			return true;
		}
		if (list.getFirstVisiblePosition() == 0) {
			final View first = list.getChildAt(0);
			if (first != null) {
				return first.getTop() >= list.getPaddingTop();
			}
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		final T list = getRefreshableView();
		final int count = list.getCount();
		if (count == 0 || list.getVisibility() != View.VISIBLE) {
			return true;
		}
		final int lastVisible = list.getLastVisiblePosition();
		if (lastVisible >= count - 1) {
			final View last = list.getChildAt(lastVisible - list.getFirstVisiblePosition());
			if (last != null) {
				return last.getBottom() <= list.getHeight() - list.getPaddingBottom();
			}
		}
		return false;
	}
}
