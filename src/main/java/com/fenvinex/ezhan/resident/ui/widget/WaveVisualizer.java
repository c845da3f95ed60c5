package com.fenvinex.ezhan.resident.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Animated sound-wave bars. startVisualizer sets the bars moving gently; startPlayer makes them
 * swing fully, as while a wave sound plays; stopVisualizer stops them and clears the view. It
 * only animates: the sound itself is played by the caller.
 */
public class WaveVisualizer extends View {

	private static final long FRAME_DELAY_MS = 40;
	private static final float IDLE_AMPLITUDE = 0.25f;
	private static final float PLAYING_AMPLITUDE = 1.0f;
	private static final int BAR_COUNT = 24;

	private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mRunning;
	private boolean mPlaying;
	private float mPhase;

	private final Runnable mFrameRunnable = new Runnable() {
		@Override
		public void run() {
			if (!mRunning) {
				return;
			}
			mPhase += 0.35f;
			invalidate();
			postDelayed(this, FRAME_DELAY_MS);
		}
	};

	public WaveVisualizer(Context context) {
		this(context, null);
	}

	public WaveVisualizer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBarPaint.setColor(0xFF2D8CF0);
		mBarPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void startVisualizer() {
		startFrames();
	}

	public void startPlayer() {
		mPlaying = true;
		startFrames();
	}

	public void stopVisualizer() {
		mRunning = false;
		mPlaying = false;
		removeCallbacks(mFrameRunnable);
		invalidate();
	}

	private void startFrames() {
		if (!mRunning) {
			mRunning = true;
			removeCallbacks(mFrameRunnable);
			post(mFrameRunnable);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mFrameRunnable);
		mRunning = false;
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!mRunning) {
			return;
		}
		final int width = getWidth() - getPaddingLeft() - getPaddingRight();
		final int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (width <= 0 || height <= 0) {
			return;
		}
		final float slot = (float) width / BAR_COUNT;
		final float barWidth = slot * 0.5f;
		mBarPaint.setStrokeWidth(barWidth);
		final float centerY = getPaddingTop() + height / 2f;
		final float amplitude = mPlaying ? PLAYING_AMPLITUDE : IDLE_AMPLITUDE;
		for (int i = 0; i < BAR_COUNT; i++) {
			// Two sine waves of different speed give an uneven, moving outline.
			double wave = 0.6 * Math.sin(mPhase + i * 0.55) + 0.4 * Math.sin(mPhase * 1.7 + i * 1.3);
			float level = (float) (0.15 + 0.85 * Math.abs(wave)) * amplitude;
			float half = Math.max(barWidth / 2f, level * height / 2f);
			float x = getPaddingLeft() + slot * i + slot / 2f;
			canvas.drawLine(x, centerY - half + barWidth / 2f, x, centerY + half - barWidth / 2f,
					mBarPaint);
		}
	}
}
