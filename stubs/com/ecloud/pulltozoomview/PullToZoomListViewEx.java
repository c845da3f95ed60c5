/*
 * Small replacement for the pull-to-zoom list of the pull-to-zoom view library: a ListView whose
 * first header is the zoomable header (see PullToZoomBase). Views written inside this view in a
 * layout are moved into that header, so findViewById from the layout's root still finds them.
 */
package com.ecloud.pulltozoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToZoomListViewEx extends PullToZoomBase<ListView> implements AbsListView.OnScrollListener {

    private static final long SPRING_BACK_MS = 200L;

    private FrameLayout headerContainer;
    private int headerHeight = -1;
    private ValueAnimator springBack;

    public PullToZoomListViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRootView.setOnScrollListener(this);
    }

    @Override
    protected ListView createRootView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        headerContainer = new FrameLayout(context);
        headerContainer.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(headerContainer, null, false);
        return listView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children from the layout become the header.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != mRootView) {
                removeViewAt(i);
                headerContainer.addView(child, 0, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, child.getLayoutParams() != null
                        ? child.getLayoutParams().height : FrameLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    public void setAdapter(ListAdapter adapter) {
        mRootView.setAdapter(adapter);
    }

    @Override
    protected boolean isReadyForPullStart() {
        if (mRootView.getChildCount() == 0) {
            return true;
        }
        return mRootView.getFirstVisiblePosition() == 0
                && mRootView.getChildAt(0).getTop() >= mRootView.getPaddingTop();
    }

    @Override
    protected void pullHeaderToZoom(int newScrollValue) {
        if (springBack != null && springBack.isRunning()) {
            springBack.cancel();
        }
        if (headerHeight < 0) {
            headerHeight = headerContainer.getHeight();
        }
        setHeaderHeight(headerHeight - newScrollValue);
    }

    @Override
    protected void smoothScrollToTop() {
        if (headerHeight < 0) {
            return;
        }
        springBack = ValueAnimator.ofInt(headerContainer.getHeight(), headerHeight);
        springBack.setDuration(SPRING_BACK_MS);
        springBack.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        springBack.start();
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        lp.height = height;
        headerContainer.setLayoutParams(lp);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With parallax, the header's content lags behind while the header scrolls away.
        if (isParallax && firstVisibleItem == 0 && headerContainer.getParent() != null) {
            float offset = -headerContainer.getTop() / 2f;
            for (int i = 0; i < headerContainer.getChildCount(); i++) {
                headerContainer.getChildAt(i).setTranslationY(offset);
            }
        }
    }
}
