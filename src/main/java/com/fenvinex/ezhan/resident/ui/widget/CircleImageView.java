/*
 * onDraw works out the content area inside the padding and asks updateShader for a BitmapShader,
 * then draws the inner disc with it and the ring as a stroked circle. toBitmap supplies the
 * bitmap. A BitmapDrawable gives its own bitmap; any other drawable is rendered into a new ARGB
 * bitmap. The shader's matrix maps that bitmap into view coordinates, so the disc shows the
 * cropped picture.
 */
package com.fenvinex.ezhan.resident.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its picture cropped to a circle (centre crop), with an optional ring of
 * the border colour around it.
 */
public class CircleImageView extends ImageView {

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();

	/**
	 * With the default width 0, no ring is drawn until setBorderWidth sets a positive width.
	 */
	private int mBorderColor = Color.BLACK;
	private int mBorderWidth = 0;

	// The shader is rebuilt when the drawable, the size or the border width changes.
	private Drawable mShaderDrawable;
	private int mShaderWidth;
	private int mShaderHeight;
	/**
	 * Starts at -1, so the first updateShader call rebuilds even with the default border width 0.
	 */
	private int mShaderBorderWidth = -1;
	private BitmapShader mShader;

	public CircleImageView(Context context) {
		super(context);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(mBorderColor);
	}

	/**
	 * Colour only affects the ring paint, so the shader is not rebuilt.
	 */
	public void setBorderColor(int borderColor) {
		if (borderColor == mBorderColor) {
			return;
		}
		mBorderColor = borderColor;
		mBorderPaint.setColor(borderColor);
		invalidate();
	}

	/**
	 * The next onDraw sees the width differ from mShaderBorderWidth and rebuilds the shader,
	 * because the cropped square shrinks by twice the width.
	 */
	public void setBorderWidth(int borderWidth) {
		if (borderWidth == mBorderWidth) {
			return;
		}
		mBorderWidth = borderWidth;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int width = getWidth() - getPaddingLeft() - getPaddingRight();
		final int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (width <= 0 || height <= 0) {
			return;
		}
		final float cx = getPaddingLeft() + width / 2f;
		final float cy = getPaddingTop() + height / 2f;
		final float outerRadius = Math.min(width, height) / 2f;
		// If the border is at least half the shorter side, innerRadius is zero or less and only
		// the ring is drawn.
		final float innerRadius = outerRadius - mBorderWidth;

		updateShader(width, height);
		if (mShader != null && innerRadius > 0) {
			canvas.drawCircle(cx, cy, innerRadius, mBitmapPaint);
		}
		if (mBorderWidth > 0) {
			mBorderPaint.setStrokeWidth(mBorderWidth);
			// The stroke is centred on its path, so the ring is drawn at half a border inside the
			// edge. With outerRadius 40 and border 4, the path at 38 covers 36 to 40 and meets the
			// disc at 36.
			canvas.drawCircle(cx, cy, outerRadius - mBorderWidth / 2f, mBorderPaint);
		}
	}

	private void updateShader(int width, int height) {
		final Drawable drawable = getDrawable();
		// The drawable is compared by reference.
		if (drawable == mShaderDrawable && width == mShaderWidth && height == mShaderHeight
				&& mBorderWidth == mShaderBorderWidth) {
			return;
		}
		mShaderDrawable = drawable;
		mShaderWidth = width;
		mShaderHeight = height;
		mShaderBorderWidth = mBorderWidth;

		Bitmap bitmap = toBitmap(drawable, width, height);
		if (bitmap == null) {
			mShader = null;
			mBitmapPaint.setShader(null);
			return;
		}
		mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

		// Centre crop the picture into the square that holds the inner circle.
		final float side = Math.min(width, height) - 2f * mBorderWidth;
		// Scales the shorter bitmap side to fill the square and centres both axes. For example,
		// with a 100x80 view, border 4 and a 200x100 bitmap: side is 72 and scale 0.72, so the
		// bitmap becomes 144x72. left is pad-22 and top is pad+4, which matches the disc's top
		// edge at cy minus 36.
		final float scale = side / Math.min(bitmap.getWidth(), bitmap.getHeight());
		final float left = getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2f;
		final float top = getPaddingTop() + (height - bitmap.getHeight() * scale) / 2f;
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate(left, top);
		mShader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(mShader);
	}

	private static Bitmap toBitmap(Drawable drawable, int width, int height) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null) {
				// The drawable's own bitmap, not a copy, taken at its pixel size; the drawable's
				// bounds are ignored.
				return bitmap;
			}
		}
		// Colours, shapes and other drawables without a size of their own fill the view.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
		// Colours and shapes report an intrinsic size of -1, so they take the content size, which
		// onDraw has already checked is positive.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Rect oldBounds = drawable.copyBounds();
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		// Restores the bounds, so the ImageView's own layout of the drawable is left as it was.
		drawable.setBounds(oldBounds);
		return bitmap;
	}
}
