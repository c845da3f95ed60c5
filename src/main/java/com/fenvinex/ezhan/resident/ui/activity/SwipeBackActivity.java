/*
 * Wraps every content view in a fresh SwipeBackLayout that reports drag progress back to this
 * activity, which clears the window dim once fully dragged and keeps it at half otherwise.
 * setDragEdge and getSwipeBackLayout see null until setContentView has run.
 */
package com.fenvinex.ezhan.resident.ui.activity;

import android.view.LayoutInflater;
import android.view.View;

import com.fenvinex.ezhan.resident.ui.widget.swipeback.SwipeBackLayout;

public class SwipeBackActivity extends LifeCycleActivity implements SwipeBackLayout.SwipeBackListener {
	private SwipeBackLayout mSwipeBackLayout;
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(getContainer());
		View view = LayoutInflater.from(this).inflate(layoutResID, null);
		mSwipeBackLayout.addView(view);
	}
	
	@Override
	public void setContentView(View view) {
		super.setContentView(getContainer());
		mSwipeBackLayout.addView(view);
	}

	private View getContainer() {
		mSwipeBackLayout = new SwipeBackLayout(this);
		mSwipeBackLayout.setOnSwipeBackListener(this);
		return mSwipeBackLayout;
	}

	public void setDragEdge(SwipeBackLayout.DragEdge dragEdge) {
		mSwipeBackLayout.setDragEdge(dragEdge);
	}

	public SwipeBackLayout getSwipeBackLayout() {
		return mSwipeBackLayout;
	}

	@Override
	public void onViewPositionChanged(float fractionAnchor,
			float fractionScreen) {
		// Exactly 1 drops the dim to 0; any other fraction, such as 0.3, sets it to 0.5.
		if (fractionScreen == 1) {
			getWindow().setDimAmount(0f);
		} else {
			getWindow().setDimAmount(0.5f);
		}
	}
}
