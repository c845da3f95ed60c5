package com.fenvinex.ezhan.resident.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * Upload progress laid over a picture: the part not yet done is shaded from the top, so the
 * picture clears from the bottom up as progress grows. The percentage can be shown in the middle.
 */
public class VerticalProgressBar extends ProgressBar {

	private static final int PENDING_COLOR = 0x99000000;

	private final Paint mPendingPaint = new Paint();
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mTextIsDisplayable;
	private boolean mHidden;

	public VerticalProgressBar(Context context) {
		this(context, null);
	}

	public VerticalProgressBar(Context context, AttributeSet attrs) {
		// The horizontal style makes a determinate bar; the default style only spins and ignores
		// setProgress.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setIndeterminate(false);
		mPendingPaint.setColor(PENDING_COLOR);
		mTextPaint.setColor(0xFFFFFFFF);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				getResources().getDisplayMetrics()));
	}

	/**
	 * Whether the percentage is drawn.
	 */
	public void setTextIsDisplayable(boolean displayable) {
		if (mTextIsDisplayable != displayable) {
			mTextIsDisplayable = displayable;
			invalidate();
		}
	}

	/**
	 * A negative progress (a finished upload) shades nothing; ProgressBar itself would clamp it to 0.
	 */
	@Override
	public synchronized void setProgress(int progress) {
		mHidden = progress < 0;
		super.setProgress(progress);
	}

	/**
	 * Takes the size the layout gives, not the height limits of the horizontal bar style.
	 */
	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		if (mHidden) {
			return;
		}
		final int width = getWidth();
		final int height = getHeight();
		final int max = getMax();
		final int progress = getProgress();
		final float done = max > 0 ? (float) progress / max : 0f;

		final float pendingBottom = height * (1f - done);
		if (pendingBottom > 0) {
			canvas.drawRect(0, 0, width, pendingBottom, mPendingPaint);
		}
		if (mTextIsDisplayable) {
			String text = Math.round(done * 100) + "%";
			float y = height / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
			canvas.drawText(text, width / 2f, y, mTextPaint);
		}
	}
}
