/*
 * ScrollView for use inside another scrolling parent: it keeps the parent from taking touches
 * while it can still scroll in the finger's direction, and hands them over at its top or bottom
 * edge. It also reports top, middle or bottom to a listener on each scroll change, and can bring a
 * child view near its top edge and later undo that move with resume.
 */
package com.fenvinex.ezhan.resident.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class InterceptScrollView extends ScrollView {

    private ScrollStateListener mScrollStateListener = null;

    private ScrollState mCurScrollState = ScrollState.SCROLL_TOP;

    /**
     * Delta of the last scrollTo(View), kept so resume can reverse it.
     */
    private int lastScrollDelta = 0;

    /**
     * Gap in pixels left above a view brought in by scrollTo(View).
     */
    int mTop = 10;

    public InterceptScrollView(Context context) {
        super(context);
    }

    public InterceptScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        View contentView = getChildAt(0);
        // Bottom is tested first, so content no taller than the view reports SCROLL_BOTTOM even at
        // offset 0. Example: content 1500, view 800, scrollY 700 gives 1500 <= 1500, bottom. The
        // listener hears every scroll change, even when the state is unchanged.
        if ((contentView != null) && (contentView.getMeasuredHeight() <= getScrollY() + getHeight())) {
            mCurScrollState = ScrollState.SCROLL_BOTTOM;
        } else if (getScrollY() == 0) {
            mCurScrollState = ScrollState.SCROLL_TOP;
        } else {
            mCurScrollState = ScrollState.SCROLL_CENTER;
        }

        if (mScrollStateListener != null) {
            mScrollStateListener.onScrollStateChange(mCurScrollState);
        }
    }

    public void setScrollStateListener(ScrollStateListener listener) {
        mScrollStateListener = listener;
    }

    public ScrollState getScrollState() {
        return mCurScrollState;
    }

    /**
     * 上次滚动距离归位
     */
    public void resume() {
        // A maximum overscroll of 0 keeps the move within 0 to getScrollRange().
        overScrollBy(0, -lastScrollDelta, 0, getScrollY(), 0, getScrollRange(), 0, 0, true);
        lastScrollDelta = 0;
    }

    /**
     * 滚动到指定View处
     */
    public void scrollTo(View view) {
        int scrollDelta = 0;
        int pos = getScrollY();

        // view.getTop() is in its parent's coordinates, so it matches scroll offsets when that
        // parent is the scroll content. Example: top 500, scrollY 200 gives 500 - 10 - 200 = 290,
        // ending at 490 with the view 10 px below the edge.
        scrollDelta = view.getTop() - mTop - pos;
        lastScrollDelta = scrollDelta;

        overScrollBy(0, scrollDelta, 0, getScrollY(), 0, getScrollRange(), 0, 0, true);
    }

    /**
     * 返回可以滚动的距离
     */
    private int getScrollRange() {
        int scrollRange = 0;
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            scrollRange = Math.max(0, child.getHeight() - getHeight());
        }
        return scrollRange;
    }

    int currentY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only DOWN and UP change the parent's permission; the intercept decision itself always
        // comes from ScrollView.
        boolean interceptd = true;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            currentY = (int) ev.getY();
            setParentScrollAble(false);// 设置父scrollview不能滚动
            interceptd = super.onInterceptTouchEvent(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            setParentScrollAble(true);
            interceptd = super.onInterceptTouchEvent(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {

            interceptd = super.onInterceptTouchEvent(ev);
        } else {
            interceptd = super.onInterceptTouchEvent(ev);
        }

        return interceptd;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean touched = false;

        View contentView = getChildAt(0);

        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Largest scroll offset, needing a content child or this line throws. Example: content
            // 2000, view 800 gives 1200.
            int scrollViewMeasuredHeight = contentView.getMeasuredHeight()-getMeasuredHeight();

            int scrollY = getScrollY();

            int y = (int) ev.getY();
            /**
             * 如果手指是下滑
             */
            if (currentY < y) {
                // Finger moving down at the top: the parent takes over, this view does not scroll,
                // and currentY keeps its old value on this early return.
                if (scrollY <= 0) {
                    setParentScrollAble(true);// 设置父scrollview可以滚动
                    return touched;
                } else {
                    setParentScrollAble(false);// 继续保持子scrollview控制权
                }
                /**
                 * 如果手指是上滑
                 */
            } else if (currentY > y) {
                if (scrollY >= scrollViewMeasuredHeight) {
                    setParentScrollAble(true);// 设置父scrollview可以滚动
                    return touched;
                } else {
                    setParentScrollAble(false);// 继续保持子scrollview控制权
                }
            }

            currentY = y;// 记录本次位置
        }

        touched = super.onTouchEvent(ev);
        return touched;

    }

    private void setParentScrollAble(boolean flag) {
        // Passing true lets the parent intercept again; false stops it.
        getParent().requestDisallowInterceptTouchEvent(!flag);

    }

    public interface ScrollStateListener {
        void onScrollStateChange(ScrollState scrollState);
    }

    public enum ScrollState {
        SCROLL_TOP,
        SCROLL_CENTER,
        SCROLL_BOTTOM
    }


}
