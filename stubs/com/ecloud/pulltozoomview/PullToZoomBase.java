/*
 * Small replacement for the pull-to-zoom view library: a vertical container holding a scrolling
 * view (the "root view") with a zoomable header. Pulling down while the root view is at its top
 * stretches the header (OnPullZoomListener.onPullZooming); on release the header springs back and
 * onPullZoomEnd is called. Views written inside this view in a layout become the header.
 */
package com.ecloud.pulltozoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToZoomBase<T extends View> extends LinearLayout {

    public interface OnPullZoomListener {
        void onPullZooming(int newScrollValue);

        void onPullZoomEnd();
    }

    private static final float FRICTION = 2.0f;

    protected T mRootView;
    protected boolean isParallax = true;

    private OnPullZoomListener onPullZoomListener;
    private final int touchSlop;
    private boolean isBeingDragged;
    private boolean isZooming;
    private float initialX;
    private float initialY;

    public PullToZoomBase(Context context) {
        this(context, null);
    }

    public PullToZoomBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRootView = createRootView(context, attrs);
        addView(mRootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPullZoomListener(OnPullZoomListener listener) {
        onPullZoomListener = listener;
    }

    /** Whether the header moves at half speed while the content scrolls. */
    public void setParallax(boolean parallax) {
        isParallax = parallax;
    }

    protected abstract T createRootView(Context context, AttributeSet attrs);

    /** Whether the root view is at its top, so a downward pull zooms the header. */
    protected abstract boolean isReadyForPullStart();

    /** Stretches the header by -newScrollValue pixels (newScrollValue is negative while pulling). */
    protected abstract void pullHeaderToZoom(int newScrollValue);

    /** Brings the header back to its size before the pull. */
    protected abstract void smoothScrollToTop();

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            if (isReadyForPullStart()) {
                initialX = event.getX();
                initialY = event.getY();
                isBeingDragged = false;
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (isReadyForPullStart()) {
                float dy = event.getY() - initialY;
                float dx = event.getX() - initialX;
                if (dy > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    isBeingDragged = true;
                }
            }
        }
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPullStart()) {
                    initialX = event.getX();
                    initialY = event.getY();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // The drag may start here too, when no child took the touch.
                if (!isBeingDragged && isReadyForPullStart()) {
                    float dy = event.getY() - initialY;
                    isBeingDragged = dy > touchSlop && Math.abs(dy) > Math.abs(event.getX() - initialX);
                }
                if (isBeingDragged) {
                    int newScrollValue = Math.round(Math.min(initialY - event.getY(), 0) / FRICTION);
                    pullHeaderToZoom(newScrollValue);
                    isZooming = true;
                    if (onPullZoomListener != null) {
                        onPullZoomListener.onPullZooming(newScrollValue);
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    if (isZooming) {
                        isZooming = false;
                        smoothScrollToTop();
                        if (onPullZoomListener != null) {
                            onPullZoomListener.onPullZoomEnd();
                        }
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
