/*
 * Keeps its first child at an offset, mDraggingOffset, along the axis of the chosen edge, and lets
 * a ViewDragHelper move it. Touches go to the helper, which captures the child only when a drag
 * starts at the tracked edge, and clamps each move to between zero and the full width or height.
 * Every position change stores the distance and tells the listener. On release the helper settles
 * the child fully out or back to zero, with computeScroll driving the animation frame by frame.
 * When the helper goes idle with the child fully out, the host activity finishes.
 */
package com.fenvinex.ezhan.resident.ui.widget.swipeback;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds an activity's content and lets the user drag it away from one screen edge. Let go past
 * half the way (or flung), the content slides out and the activity finishes; otherwise it slides
 * back. The listener hears every move, with the distance as a fraction of the finish point and of
 * the screen.
 */
public class SwipeBackLayout extends ViewGroup {

	public enum DragEdge {
		LEFT, TOP, RIGHT, BOTTOM
	}

	public interface SwipeBackListener {
		void onViewPositionChanged(float fractionAnchor, float fractionScreen);
	}

	// Part of the width (or height) past which a release finishes the activity.
	private static final float FINISH_FRACTION = 0.5f;
	// Speed, in pixels per second, from which a fling finishes whatever the distance.
	private static final float FINISH_VELOCITY = 2000f;

	/**
	 * Read by the layout, the clamps and the release logic; setDragEdge also retargets the
	 * helper's edge tracking.
	 */
	private DragEdge mDragEdge = DragEdge.LEFT;
	private final ViewDragHelper mDragHelper;
	private SwipeBackListener mListener;
	/**
	 * Found lazily as the first child and kept from then on.
	 */
	private View mTarget;
	/**
	 * Distance dragged in pixels, never negative, from 0 up to the drag range; onLayout reuses it
	 * so a relayout mid-drag keeps the content where it was dragged.
	 */
	private int mDraggingOffset;

	public SwipeBackLayout(Context context) {
		this(context, null);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDragHelper = ViewDragHelper.create(this, 1.0f, new DragHelperCallback());
		updateEdgeTracking();
	}

	public void setDragEdge(DragEdge dragEdge) {
		mDragEdge = dragEdge;
		updateEdgeTracking();
	}

	public void setOnSwipeBackListener(SwipeBackListener listener) {
		mListener = listener;
	}

	/**
	 * Only the one edge mapped here can start a drag, because tryCaptureView refuses every other
	 * capture.
	 */
	private void updateEdgeTracking() {
		int edge;
		switch (mDragEdge) {
		case TOP:
			edge = ViewDragHelper.EDGE_TOP;
			break;
		case RIGHT:
			edge = ViewDragHelper.EDGE_RIGHT;
			break;
		case BOTTOM:
			edge = ViewDragHelper.EDGE_BOTTOM;
			break;
		case LEFT:
		default:
			edge = ViewDragHelper.EDGE_LEFT;
			break;
		}
		mDragHelper.setEdgeTrackingEnabled(edge);
	}

	private boolean isHorizontal() {
		return mDragEdge == DragEdge.LEFT || mDragEdge == DragEdge.RIGHT;
	}

	private int dragRange() {
		return isHorizontal() ? getWidth() : getHeight();
	}

	private View getTarget() {
		if (mTarget == null && getChildCount() > 0) {
			mTarget = getChildAt(0);
		}
		return mTarget;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		View target = getTarget();
		if (target != null) {
			// The child always fills this layout exactly, so a full drag range moves it completely
			// off screen.
			target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View target = getTarget();
		if (target == null) {
			return;
		}
		int left = 0;
		int top = 0;
		// RIGHT and BOTTOM move the content toward the left or top, so the offset is negated; for
		// example RIGHT with offset 300 lays the child out at left -300.
		switch (mDragEdge) {
		case LEFT:
			left = mDraggingOffset;
			break;
		case RIGHT:
			left = -mDraggingOffset;
			break;
		case TOP:
			top = mDraggingOffset;
			break;
		case BOTTOM:
			top = -mDraggingOffset;
			break;
		}
		target.layout(left, top, left + target.getMeasuredWidth(), top + target.getMeasuredHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mDragHelper.processTouchEvent(event);
		// Returning true keeps the rest of the gesture coming here, so the helper sees every move
		// of it.
		return true;
	}

	@Override
	public void computeScroll() {
		// Advances the settle animation by one step and asks for another frame until it reaches
		// its end point.
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private void finishActivity() {
		// Does nothing when the context is not an Activity.
		if (getContext() instanceof Activity) {
			Activity activity = (Activity) getContext();
			activity.finish();
			// Passing zero animations stops the window from playing an exit animation after the
			// content has already slid away.
			activity.overridePendingTransition(0, 0);
		}
	}

	private class DragHelperCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Only a drag that starts at the tracked edge moves the content (onEdgeDragStarted).
			return false;
		}

		@Override
		public void onEdgeDragStarted(int edgeFlags, int pointerId) {
			View target = getTarget();
			if (target != null) {
				mDragHelper.captureChildView(target, pointerId);
			}
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			// Only the axis of the tracked edge gets a range above zero, so the helper drags along
			// that axis alone.
			return isHorizontal() ? getWidth() : 0;
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			return isHorizontal() ? 0 : getHeight();
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			if (mDragEdge == DragEdge.LEFT) {
				// LEFT allows 0 to width and RIGHT allows -width to 0; for a vertical edge the
				// horizontal position stays 0.
				return Math.min(Math.max(left, 0), getWidth());
			} else if (mDragEdge == DragEdge.RIGHT) {
				return Math.min(Math.max(left, -getWidth()), 0);
			}
			return 0;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			if (mDragEdge == DragEdge.TOP) {
				return Math.min(Math.max(top, 0), getHeight());
			} else if (mDragEdge == DragEdge.BOTTOM) {
				return Math.min(Math.max(top, -getHeight()), 0);
			}
			return 0;
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			mDraggingOffset = isHorizontal() ? Math.abs(left) : Math.abs(top);
			int range = dragRange();
			if (mListener != null && range > 0) {
				// With a width of 1000 and an offset of 250, fractionAnchor is 250 / 500 = 0.5 and
				// fractionScreen is 0.25; fractionAnchor is capped at 1 from the halfway point on.
				// The range check avoids dividing by zero before layout.
				float fractionAnchor = mDraggingOffset / (range * FINISH_FRACTION);
				float fractionScreen = (float) mDraggingOffset / range;
				mListener.onViewPositionChanged(Math.min(fractionAnchor, 1f), fractionScreen);
			}
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			int range = dragRange();
			float velocity;
			// Flips the sign so a positive velocity always means moving away from the edge; the
			// default branch covers BOTTOM.
			switch (mDragEdge) {
			case LEFT:
				velocity = xvel;
				break;
			case RIGHT:
				velocity = -xvel;
				break;
			case TOP:
				velocity = yvel;
				break;
			default:
				velocity = -yvel;
				break;
			}
			// Width 1000: offset 400 at 2500 px/s finishes, offset 400 at 100 px/s goes back, and
			// offset 500 finishes at any speed.
			boolean finish = mDraggingOffset >= range * FINISH_FRACTION || velocity > FINISH_VELOCITY;
			int offset = finish ? range : 0;
			int left = 0;
			int top = 0;
			switch (mDragEdge) {
			case LEFT:
				left = offset;
				break;
			case RIGHT:
				left = -offset;
				break;
			case TOP:
				top = offset;
				break;
			case BOTTOM:
				top = -offset;
				break;
			}
			if (mDragHelper.settleCapturedViewAt(left, top)) {
				ViewCompat.postInvalidateOnAnimation(SwipeBackLayout.this);
			}
		}

		@Override
		public void onViewDragStateChanged(int state) {
			// Finishes only when the settle ends fully out; the check for a positive offset keeps
			// a zero range from finishing.
			if (state == ViewDragHelper.STATE_IDLE && mDraggingOffset > 0
					&& mDraggingOffset >= dragRange()) {
				finishActivity();
			}
		}
	}
}
