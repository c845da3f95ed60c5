package com.fenvinex.ezhan.resident.ui.widget.lib.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * Pull to refresh around a ScrollView. The child written inside this tag in a layout becomes the
 * ScrollView's content.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView scrollView = new ScrollView(context, attrs);
		// The layout's id stays on this view only.
		scrollView.setId(View.NO_ID);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		// Pulling from the start is allowed only when the content is scrolled fully to the top.
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView scrollView = getRefreshableView();
		View child = scrollView.getChildAt(0);
		// An empty ScrollView counts as already at its end.
		if (child == null) {
			return true;
		}
		// Padding is taken out of the visible height. For example, height 800, no padding and
		// child 2000 make it ready from scrollY 1200.
		int visibleHeight = scrollView.getHeight() - scrollView.getPaddingTop()
				- scrollView.getPaddingBottom();
		return scrollView.getScrollY() >= child.getHeight() - visibleHeight;
	}
}
