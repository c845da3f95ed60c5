/*
 * ViewPager that still reports taps: it records where a gesture starts and, when the up or cancel
 * event lands within 10 pixels of that point on both axes, calls performClick, which notifies the
 * listener given to setOnClickListener. Swipes move further, so they page as normal without a
 * click.
 */
package com.fenvinex.ezhan.resident.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * @brief 可响应点击事件的ViewPager
 * 
 */
public class ClickViewPager extends ViewPager {

	/**
	 * Held here rather than handed to View, so the tap test in the touch methods decides when it
	 * fires.
	 */
	private View.OnClickListener mClickListener = null;

	// 记录手指按下时的横坐标。
	private float downX = 0;
	// 记录手指按下时的纵坐标。
	private float downY = 0;

	public ClickViewPager(Context context) {
		super(context);
	}

	public ClickViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		mClickListener = listener;
	}

	@Override
	public boolean performClick() {
		if (mClickListener != null) {
			mClickListener.onClick(ClickViewPager.this);
		}

		return super.performClick();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			// 获取事件码
			switch (event.getAction()) {
			// 下
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				break;
			// 上/取消
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The same test also runs in onInterceptTouchEvent, because events a page consumes
				// reach the pager only through interception. Example: down at (100, 50), up at
				// (106, 58) gives offsets 6 and 8, a tap.
				if (Math.abs(downX - event.getX()) < 10
						&& Math.abs(downY - event.getY()) < 10) {
					performClick();
				}
				break;
			}
			return super.onTouchEvent(event);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		try {
			// 获取事件码
			switch (event.getAction()) {
			// 下
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				break;
			// 上/取消
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (Math.abs(downX - event.getX()) < 10
						&& Math.abs(downY - event.getY()) < 10) {
					performClick();
				}
				break;
			}
			return super.onInterceptTouchEvent(event);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return false;
	}
}
