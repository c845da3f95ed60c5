package com.fenvinex.ezhan.resident.ui.widget.lib.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Wraps a scrollable view (the "refreshable view") with a loading header above it and a loading
 * footer below it. When the wrapped view is scrolled to its start (or end), dragging further
 * pulls the header (or footer) into sight; releasing it past its full height starts a refresh and
 * calls the OnRefreshListener. The header stays shown until onRefreshComplete is called.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Which pulls are allowed.
	 */
	public enum Mode {
		/** No pulling at all. */
		DISABLED,
		/** Pull down from the top of the content. */
		PULL_FROM_START,
		/** Pull up from the bottom of the content. */
		PULL_FROM_END,
		/** Both directions. */
		BOTH,
		/** No pulling by the user; the header only shows for a refresh started by code. */
		MANUAL_REFRESH_ONLY;

		boolean permitsPullToRefresh() {
			return this != DISABLED && this != MANUAL_REFRESH_ONLY;
		}

		boolean showHeaderLoadingLayout() {
			return this == PULL_FROM_START || this == BOTH || this == MANUAL_REFRESH_ONLY;
		}

		boolean showFooterLoadingLayout() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	// A pull moves the header by half the finger's travel.
	private static final float FRICTION = 2.0f;
	private static final int SMOOTH_SCROLL_DURATION_MS = 250;
	private static final int LOADING_LAYOUT_HEIGHT_DP = 60;

	private T mRefreshableView;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	private int mLoadingLayoutHeight;

	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private State mState = State.RESET;
	private OnRefreshListener<T> mOnRefreshListener;

	private final int mTouchSlop;
	private float mInitialMotionY;
	private float mLastMotionX;
	private float mLastMotionY;
	private boolean mIsBeingDragged;
	private ValueAnimator mScrollAnimator;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLoadingLayoutHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				LOADING_LAYOUT_HEIGHT_DP, getResources().getDisplayMetrics()));

		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		T refreshableView = createRefreshableView(context, attrs);

		addViewInternal(mHeaderLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mLoadingLayoutHeight));
		// Weight 1 with height 0 gives the wrapped view exactly this layout's height, while the
		// header and footer sit just outside it, hidden by the negative padding.
		addViewInternal(refreshableView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		addViewInternal(mFooterLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mLoadingLayoutHeight));
		mRefreshableView = refreshableView;
		updateUIForMode();
	}

	/**
	 * Builds the wrapped view. The layout's attributes are handed on so list or scroll attributes
	 * written on this tag apply to it.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the wrapped view shows its very first content, so a pull down may start. */
	protected abstract boolean isReadyForPullStart();

	/** True when the wrapped view shows its very last content, so a pull up may start. */
	protected abstract boolean isReadyForPullEnd();

	/**
	 * Views given as children of this tag in a layout go into the wrapped view (when it can hold
	 * children), since this view only arranges header, wrapped view and footer.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	private void addViewInternal(View child, ViewGroup.LayoutParams params) {
		super.addView(child, -1, params);
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getCurrentMode() {
		return mCurrentMode;
	}

	public final void setMode(Mode mode) {
		if (mode != mMode) {
			mMode = mode;
			updateUIForMode();
		}
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final boolean isRefreshing() {
		return mState == State.REFRESHING;
	}

	/**
	 * Ends a refresh: the header or footer slides away and the labels go back to their start.
	 */
	public final void onRefreshComplete() {
		if (isRefreshing()) {
			setState(State.RESET);
		}
	}

	private void updateUIForMode() {
		mHeaderLayout.setVisibility(mMode.showHeaderLoadingLayout() ? View.VISIBLE : View.GONE);
		mFooterLayout.setVisibility(mMode.showFooterLoadingLayout() ? View.VISIBLE : View.GONE);
		int top = mMode.showHeaderLoadingLayout() ? -mLoadingLayoutHeight : 0;
		int bottom = mMode.showFooterLoadingLayout() ? -mLoadingLayoutHeight : 0;
		setPadding(0, top, 0, bottom);
		mCurrentMode = (mMode != Mode.BOTH) ? mMode : Mode.PULL_FROM_START;
	}

	private boolean isReadyForPull() {
		switch (mMode) {
		case PULL_FROM_START:
			return isReadyForPullStart();
		case PULL_FROM_END:
			return isReadyForPullEnd();
		case BOTH:
			return isReadyForPullStart() || isReadyForPullEnd();
		default:
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mMode.permitsPullToRefresh()) {
			return false;
		}
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			startDragIfPulled(event);
			break;
		case MotionEvent.ACTION_DOWN: {
			if (isReadyForPull()) {
				mLastMotionY = mInitialMotionY = event.getY();
				mLastMotionX = event.getX();
				mIsBeingDragged = false;
			}
			break;
		}
		default:
			break;
		}
		return mIsBeingDragged;
	}

	/**
	 * Starts a drag once the finger has moved mostly vertically past the touch slop, towards a
	 * loading layout the mode shows, while the wrapped view is at that end.
	 */
	private void startDragIfPulled(MotionEvent event) {
		// While refreshing, the content scrolls normally and no new pull starts.
		if (mIsBeingDragged || isRefreshing() || !isReadyForPull()) {
			return;
		}
		final float y = event.getY();
		final float x = event.getX();
		final float diff = y - mLastMotionY;
		final float absDiff = Math.abs(diff);
		if (absDiff > mTouchSlop && absDiff > Math.abs(x - mLastMotionX)) {
			if (mMode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
				mLastMotionY = y;
				mLastMotionX = x;
				mIsBeingDragged = true;
				mCurrentMode = Mode.PULL_FROM_START;
			} else if (mMode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
				mLastMotionY = y;
				mLastMotionX = x;
				mIsBeingDragged = true;
				mCurrentMode = Mode.PULL_FROM_END;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mMode.permitsPullToRefresh() || isRefreshing()) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
			return false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (isReadyForPull()) {
				mLastMotionY = mInitialMotionY = event.getY();
				mLastMotionX = event.getX();
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Reached without an intercept when no child took the touch (an empty list is hidden).
			startDragIfPulled(event);
			if (mIsBeingDragged) {
				mLastMotionY = event.getY();
				mLastMotionX = event.getX();
				pullEvent();
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				if (mState == State.RELEASE_TO_REFRESH && mOnRefreshListener != null) {
					setState(State.REFRESHING);
				} else {
					setState(State.RESET);
				}
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	private void pullEvent() {
		final int maxScroll = Math.max(getHeight(), mLoadingLayoutHeight);
		int newScroll;
		if (mCurrentMode == Mode.PULL_FROM_END) {
			newScroll = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
			newScroll = Math.min(newScroll, maxScroll);
		} else {
			newScroll = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
			newScroll = Math.max(newScroll, -maxScroll);
		}
		stopScrollAnimation();
		scrollTo(0, newScroll);
		if (newScroll != 0) {
			LoadingLayout layout = currentLoadingLayout();
			if (Math.abs(newScroll) < mLoadingLayoutHeight) {
				if (mState != State.PULL_TO_REFRESH) {
					mState = State.PULL_TO_REFRESH;
					layout.showPull();
				}
			} else if (mState != State.RELEASE_TO_REFRESH) {
				mState = State.RELEASE_TO_REFRESH;
				layout.showRelease();
			}
		}
	}

	private LoadingLayout currentLoadingLayout() {
		return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
	}

	private void setState(State state) {
		mState = state;
		if (state == State.REFRESHING) {
			currentLoadingLayout().showRefreshing();
			smoothScrollTo(mCurrentMode == Mode.PULL_FROM_END
					? mLoadingLayoutHeight : -mLoadingLayoutHeight);
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onRefresh(this);
			}
		} else if (state == State.RESET) {
			mIsBeingDragged = false;
			smoothScrollTo(0);
			mHeaderLayout.showPull();
			mFooterLayout.showPull();
			if (mMode != Mode.BOTH) {
				mCurrentMode = mMode;
			}
		}
	}

	private void stopScrollAnimation() {
		if (mScrollAnimator != null) {
			mScrollAnimator.cancel();
			mScrollAnimator = null;
		}
	}

	private void smoothScrollTo(int scrollY) {
		stopScrollAnimation();
		if (getScrollY() == scrollY) {
			return;
		}
		mScrollAnimator = ValueAnimator.ofInt(getScrollY(), scrollY);
		mScrollAnimator.setDuration(SMOOTH_SCROLL_DURATION_MS);
		mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		mScrollAnimator.start();
	}

	/**
	 * Header or footer: a spinner shown while refreshing and a label telling what releasing does.
	 */
	static class LoadingLayout extends LinearLayout {
		private final boolean mHeader;
		private final ProgressBar mProgressBar;
		private final TextView mLabel;

		LoadingLayout(Context context, boolean header) {
			super(context);
			mHeader = header;
			setOrientation(LinearLayout.HORIZONTAL);
			setGravity(Gravity.CENTER);
			mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			mProgressBar.setIndeterminate(true);
			mProgressBar.setVisibility(View.GONE);
			addView(mProgressBar, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mLabel = new TextView(context);
			mLabel.setTextColor(0xFF666666);
			mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			mLabel.setPadding(Math.round(8 * getResources().getDisplayMetrics().density), 0, 0, 0);
			addView(mLabel, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			showPull();
		}

		void showPull() {
			mProgressBar.setVisibility(View.GONE);
			mLabel.setText(mHeader ? "Pull down to refresh" : "Pull up to load more");
		}

		void showRelease() {
			mProgressBar.setVisibility(View.GONE);
			mLabel.setText(mHeader ? "Release to refresh" : "Release to load more");
		}

		void showRefreshing() {
			mProgressBar.setVisibility(View.VISIBLE);
			mLabel.setText("Loading…");
		}
	}
}
