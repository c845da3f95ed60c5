package com.fenvinex.ezhan.resident.ui.homepage.security;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One-key unlock area of the security page: a round unlock button in the middle (tag 602) and a
 * small help button at the top right (tag 603). While the unlock sound wave plays,
 * startPlayAnimation sends rings out from the button.
 */
public class WaveRing extends FrameLayout {

	/**
	 * The tags are boxed Integers; the listener given to setListner compares against these values.
	 */
	public static final int TAG_UNLOCK = 602;
	public static final int TAG_HELP = 603;

	private static final int RING_COLOR = 0xFF2D8CF0;
	private static final int RING_COUNT = 3;
	private static final long RING_DURATION_MS = 1500;
	private static final int PLAY_REPEATS = 2;

	private final TextView mUnlockView;
	private final TextView mHelpView;
	private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ValueAnimator mAnimator;
	/**
	 * -1 means no rings are drawn; during an animation the value runs from 0 to 1.
	 */
	private float mProgress = -1f;

	public WaveRing(Context context) {
		this(context, null);
	}

	public WaveRing(Context context, AttributeSet attrs) {
		super(context, attrs);
		// FrameLayout skips onDraw by default, and the rings are drawn in onDraw.
		setWillNotDraw(false);
		// Room around the button for the rings, also when the layout wraps the content.
		setMinimumHeight(dp(180));
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(dp(2));
		mRingPaint.setColor(RING_COLOR);

		mUnlockView = new TextView(context);
		mUnlockView.setTag(TAG_UNLOCK);
		mUnlockView.setText("Unlock");
		mUnlockView.setTextColor(0xFFFFFFFF);
		mUnlockView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mUnlockView.setGravity(Gravity.CENTER);
		mUnlockView.setBackgroundDrawable(circle(RING_COLOR, 0xFF1F6FC0));
		addView(mUnlockView, new FrameLayout.LayoutParams(dp(96), dp(96), Gravity.CENTER));

		mHelpView = new TextView(context);
		mHelpView.setTag(TAG_HELP);
		mHelpView.setText("?");
		mHelpView.setTextColor(0xFFFFFFFF);
		mHelpView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mHelpView.setGravity(Gravity.CENTER);
		mHelpView.setBackgroundDrawable(circle(0xFF9E9E9E, 0xFF757575));
		FrameLayout.LayoutParams helpParams = new FrameLayout.LayoutParams(dp(28), dp(28),
				Gravity.TOP | Gravity.RIGHT);
		helpParams.setMargins(0, dp(8), dp(8), 0);
		addView(mHelpView, helpParams);
	}

	/**
	 * Converts dp to whole pixels, rounding; for example, 96 dp at density 1.5 gives 144 px.
	 */
	private int dp(int value) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics()));
	}

	private static StateListDrawable circle(int normalColor, int pressedColor) {
		GradientDrawable normal = new GradientDrawable();
		normal.setShape(GradientDrawable.OVAL);
		normal.setColor(normalColor);
		GradientDrawable pressed = new GradientDrawable();
		pressed.setShape(GradientDrawable.OVAL);
		pressed.setColor(pressedColor);
		StateListDrawable states = new StateListDrawable();
		// StateListDrawable uses the first state that matches. The empty state matches everything,
		// so the pressed state must be added first.
		states.addState(new int[] { android.R.attr.state_pressed }, pressed);
		states.addState(new int[0], normal);
		return states;
	}

	/**
	 * Sets the listener of the unlock and help buttons; it tells them apart by their tags.
	 */
	public void setListner(View.OnClickListener listener) {
		mUnlockView.setOnClickListener(listener);
		mHelpView.setOnClickListener(listener);
	}

	/**
	 * Sends rings out from the unlock button for a few seconds; a new call starts them again.
	 */
	public void startPlayAnimation() {
		// cancel fires the old animator's onAnimationEnd, which clears the rings before the new
		// run starts.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(0f, 1f);
		mAnimator.setDuration(RING_DURATION_MS);
		// Two repeats give three cycles, so 3 × 1500 ms = 4.5 s of rings.
		mAnimator.setRepeatCount(PLAY_REPEATS);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mProgress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mProgress = -1f;
				invalidate();
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the update callbacks after the view has left the window; the end listener still
		// runs.
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mProgress < 0f) {
			return;
		}
		final float cx = mUnlockView.getLeft() + mUnlockView.getWidth() / 2f;
		final float cy = mUnlockView.getTop() + mUnlockView.getHeight() / 2f;
		final float startRadius = mUnlockView.getWidth() / 2f;
		// The rings never shrink below the button. For example, a 180 dp high view with a 96 dp
		// button gives radii from 48 dp to 90 dp.
		final float endRadius = Math.max(startRadius, Math.min(getWidth(), getHeight()) / 2f);
		for (int i = 0; i < RING_COUNT; i++) {
			// The rings are spread evenly over one cycle and fade as they grow.
			float fraction = (mProgress + (float) i / RING_COUNT) % 1f;
			mRingPaint.setAlpha(Math.round(255 * (1f - fraction)));
			canvas.drawCircle(cx, cy, startRadius + (endRadius - startRadius) * fraction, mRingPaint);
		}
	}
}
