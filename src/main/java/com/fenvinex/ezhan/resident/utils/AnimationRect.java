/*
 * Records where an ImageView's bitmap sits on screen: fromView measures the view's screen bounds,
 * the part of it that is visible, and the rectangle the bitmap is drawn into under FIT_CENTER or
 * CENTER_CROP scaling. The object is Parcelable, so it can be written to a Parcel and rebuilt from
 * it; writeToParcel and AnimationRectCreator.readFromParcel must handle the fields in the same
 * order. The four static ratio methods take a captured instance and a target Rect. Each scales the
 * target to match drawRect and gives one edge offset as a fraction of the scaled target's width or
 * height, adding the clipped distance when the view was only partly visible.
 */
package com.fenvinex.ezhan.resident.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

public class AnimationRect implements Parcelable {

	/**
	 * Values that fromView stores in scaleMode. The FIT modes come from FIT_CENTER and the CROP
	 * modes from CENTER_CROP, each named for the view dimension the bitmap is scaled to fill;
	 * other scale types leave scaleMode at -1.
	 */
	public static final int MODE_CROP_WIDTH = 0;
	public static final int MODE_CROP_HEIGHT = 1;
	public static final int MODE_FIT_HEIGHT = 2;
	public static final int MODE_FIT_WIDTH = 3;

	/**
	 * Screen-coordinate rectangles filled by fromView: screenRect is the whole view, visibleRect
	 * is the part reported by getGlobalVisibleRect, and drawRect is the bitmap's drawn area, which
	 * can reach past screenRect under CENTER_CROP.
	 */
	public Rect screenRect;
	public Rect visibleRect;
	public Rect drawRect;
	/**
	 * These are written to and read from the parcel, but fromView never sets them, so they stay 0
	 * unless a caller assigns them.
	 */
	public float originX;
	public float originY;
	public float originWidth;
	public float originHeight;

	public int scaleMode = -1;
	public int viewWidth;
	public int viewHeight;
	/**
	 * When the view is on screen but clipped, fullyVisible and notVisible are both false; only
	 * that case makes the offset-ratio methods add the clipped distance.
	 */
	public boolean fullyVisible;
	public boolean notVisible;
	/**
	 * Bitmap width divided by bitmap height.
	 */
	public float aspectRatio;
	public int bitmapWidth;
	public int bitmapHeight;
	/**
	 * Device orientation at capture time, taken from DialogUtils.isPortrait.
	 */
	public boolean portrait;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the parcel format: AnimationRectCreator.readFromParcel reads the
		// same fields in the same order, so the two must change together.
		dest.writeParcelable(drawRect, flags);
		dest.writeParcelable(screenRect, flags);
		dest.writeParcelable(visibleRect, flags);
		dest.writeInt(scaleMode);
		// Each flag goes in its own one-element array, and the reader reads back three separate
		// arrays to match.
		dest.writeBooleanArray(new boolean[] { fullyVisible });
		dest.writeBooleanArray(new boolean[] { notVisible });
		dest.writeBooleanArray(new boolean[] { portrait });
		dest.writeFloat(aspectRatio);
		dest.writeInt(bitmapWidth);
		dest.writeInt(bitmapHeight);
		dest.writeInt(viewWidth);
		dest.writeInt(viewHeight);
		dest.writeFloat(originX);
		dest.writeFloat(originY);
		dest.writeFloat(originWidth);
		dest.writeFloat(originHeight);
	}

	/**
	 * Rebuilds instances through AnimationRectCreator, which reads the fields back in
	 * writeToParcel's order.
	 */
	public static final Parcelable.Creator<AnimationRect> CREATOR = new AnimationRectCreator();

	/**
	 * Returns null when the view's drawable is not a BitmapDrawable holding a bitmap, so callers
	 * must handle null. Sizes come from getWidth and getHeight, so a view that has not been laid
	 * out yet gives zero-size rectangles.
	 */
	public static AnimationRect fromView(ImageView imageView) {
		AnimationRect animationRect = new AnimationRect();
		animationRect.portrait = DialogUtils.isPortrait();
		Drawable d = imageView.getDrawable();

		Bitmap bitmap = null;
		if (d instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) d;
			bitmap = bd.getBitmap();
		}

		if (bitmap == null) {
			return null;
		}

		Rect mDstRect;
		animationRect.viewWidth = imageView.getWidth();
		animationRect.viewHeight = imageView.getHeight();
		animationRect.aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();
		animationRect.bitmapWidth = bitmap.getWidth();
		animationRect.bitmapHeight = bitmap.getHeight();

		animationRect.screenRect = new Rect();
		int[] location = new int[2];
		// getLocationOnScreen gives only the top-left corner; the right and bottom edges add the
		// view's size to it.
		imageView.getLocationOnScreen(location);
		int mLeftOnScreen = location[0];
		int mTopOnScreen = location[1];
		animationRect.screenRect.left = mLeftOnScreen;
		animationRect.screenRect.top = mTopOnScreen;
		animationRect.screenRect.right = animationRect.screenRect.left + imageView.getWidth();
		animationRect.screenRect.bottom = animationRect.screenRect.top + imageView.getHeight();

		animationRect.visibleRect = new Rect();
		// getGlobalVisibleRect fills visibleRect with the on-screen part of the view and returns
		// false when no part is visible. A visible rect narrower or shorter than the view counts
		// as clipped.
		boolean visible = imageView.getGlobalVisibleRect(animationRect.visibleRect);
		boolean widthCroped = animationRect.visibleRect.width() < imageView.getWidth();
		boolean heightCroped = animationRect.visibleRect.height() < imageView.getHeight();
		animationRect.fullyVisible = visible && !widthCroped && !heightCroped;
		animationRect.notVisible = !visible;

		ImageView.ScaleType scaleType = imageView.getScaleType();
		// drawRect starts as a copy of screenRect and is then inset; scale types other than
		// FIT_CENTER and CENTER_CROP leave it equal to screenRect.
		mDstRect = new Rect(animationRect.screenRect);

		int mBitmapWidth = bitmap.getWidth();
		int mBitmapHeight = bitmap.getHeight();

		int mWidth = imageView.getWidth();
		int mHeight = imageView.getHeight();

		float scale;
		switch (scaleType) {
		case FIT_CENTER:
			// FIT_CENTER uses the smaller of the two scale factors so that the whole bitmap fits.
			// Example: a 400x300 view and a 200x200 bitmap give factors 2.0 and 1.5, so scale is
			// 1.5 and the mode is MODE_FIT_HEIGHT; the drawn size is 300x300, dx is 50 and dy is
			// 0, so drawRect is inset 50px on the left and right.
			if (mWidth / (float) mBitmapWidth > mHeight / (float) mBitmapHeight) {
				scale = mHeight / (float) mBitmapHeight;
				animationRect.scaleMode = AnimationRect.MODE_FIT_HEIGHT;
			} else {
				scale = mWidth / (float) mBitmapWidth;
				animationRect.scaleMode = AnimationRect.MODE_FIT_WIDTH;
			}

			int dHeight = (int) (mBitmapHeight * scale);
			int dWidth = (int) (mBitmapWidth * scale);

			// Half of the leftover space goes on each side. Because the same dx and dy are applied
			// to both edges, an odd leftover makes drawRect one pixel larger than the drawn size.
			int dx = (mWidth - dWidth) / 2;
			int dy = (mHeight - dHeight) / 2;
			mDstRect.set(mDstRect.left + dx, mDstRect.top + dy, mDstRect.right - dx, mDstRect.bottom - dy);
			break;
		case CENTER_CROP:

			// CENTER_CROP takes the larger factor so that the bitmap covers the view. The same
			// 400x300 view and 200x200 bitmap give scale 2.0 and MODE_CROP_WIDTH; the drawn size
			// is 400x400 and dy is -50, so drawRect reaches 50px above and below the view.
			if (mWidth / (float) mBitmapWidth > mHeight / (float) mBitmapHeight) {
				scale = mWidth / (float) mBitmapWidth;
				animationRect.scaleMode = AnimationRect.MODE_CROP_WIDTH;
			} else {
				scale = mHeight / (float) mBitmapHeight;
				animationRect.scaleMode = AnimationRect.MODE_CROP_HEIGHT;
			}
			dHeight = (int) (mBitmapHeight * scale);
			dWidth = (int) (mBitmapWidth * scale);

			// Here dx or dy is zero or negative, so on the cropped axis drawRect grows outward
			// past screenRect.
			dx = (mWidth - dWidth) / 2;
			dy = (mHeight - dHeight) / 2;
			mDstRect.set(mDstRect.left + dx, mDstRect.top + dy, mDstRect.right - dx, mDstRect.bottom - dy);

			break;

		default:
			break;
		}

		animationRect.drawRect = mDstRect;
		return animationRect;
	}

	/**
	 * Fits toRect to drawRect by matching heights when the target is relatively wider, otherwise
	 * by matching widths, then works in that scaled target width. In both branches realOffset
	 * comes out at about drawRect's width. The result is therefore roughly (drawWidth -
	 * viewWidth)/2, plus any clipped left distance, divided by the scaled target width.
	 */
	public static float leftOffsetRatio(AnimationRect from, Rect toRect) {
		float fromAspectRatio = (float) from.drawRect.width() / from.drawRect.height();
		float toAspectRatio = (float) toRect.width() / toRect.height();
		float scaleratio;
		if (toAspectRatio > fromAspectRatio) {
			scaleratio = from.drawRect.height() / (float) toRect.height();
		} else {
			scaleratio = from.drawRect.width() / (float) toRect.width();
		}
		int toRealWidth = (int) (toRect.width() * scaleratio);
		int realChange = Math.abs(from.drawRect.width() - toRealWidth);
		// Example: drawRect 300x300 from a 400x300 view, with toRect 600x1200. The target aspect
		// 0.5 is below 1, so scaleratio is 0.5, toRealWidth is 300 and realChange is 0. offsetLeft
		// is then (300-400)/2 = -50, and the result is about -0.167.
		float mmm = (float) realChange / (float) toRealWidth;
		float realOffset = toRealWidth - mmm * toRealWidth;
		float offsetLeft = (realOffset - from.viewWidth) / 2f;
		// Only a view that is visible but clipped adds the distance between its visible left edge
		// and its full left edge.
		if (!from.fullyVisible && !from.notVisible) {
			offsetLeft = offsetLeft + Math.abs(from.visibleRect.left - from.screenRect.left);
		}
		offsetLeft = offsetLeft / toRealWidth;
		return offsetLeft;
	}

	/**
	 * Uses the same fit as leftOffsetRatio on the vertical axis. With the same example,
	 * toRealHeight is 600, realChange is 300, mmm is 0.5 and realOffset is 300, so offsetTop is
	 * (300-300)/2 = 0 and the result is 0.
	 */
	public static float topOffsetRatio(AnimationRect from, Rect toRect) {
		float fromAspectRatio = (float) from.drawRect.width() / from.drawRect.height();
		float toAspectRatio = (float) toRect.width() / toRect.height();
		float scaleratio;
		if (toAspectRatio > fromAspectRatio) {
			scaleratio = from.drawRect.height() / (float) toRect.height();
		} else {
			scaleratio = from.drawRect.width() / (float) toRect.width();
		}
		int toRealHeight = (int) (toRect.height() * scaleratio);
		int realChange = Math.abs(from.drawRect.height() - toRealHeight);
		float mmm = (float) realChange / (float) toRealHeight;
		float realOffset = toRealHeight - mmm * toRealHeight;
		float offsetTop = (realOffset - from.viewHeight) / 2f;
		if (!from.fullyVisible && !from.notVisible) {
			offsetTop = offsetTop + Math.abs(from.visibleRect.top - from.screenRect.top);
		}
		offsetTop = offsetTop / toRealHeight;
		return offsetTop;
	}

	/**
	 * Mirrors leftOffsetRatio but also adds realChange, the amount by which the scaled target
	 * exceeds drawRect on this axis. In the example above realChange is 0, so the result is again
	 * about -0.167.
	 */
	public static float rightOffsetRatio(AnimationRect from, Rect toRect) {
		float fromAspectRatio = (float) from.drawRect.width() / from.drawRect.height();
		float toAspectRatio = (float) toRect.width() / toRect.height();
		float scaleratio;
		if (toAspectRatio > fromAspectRatio) {
			scaleratio = from.drawRect.height() / (float) toRect.height();
		} else {
			scaleratio = from.drawRect.width() / (float) toRect.width();
		}
		int toRealWidth = (int) (toRect.width() * scaleratio);
		int realChange = Math.abs(from.drawRect.width() - toRealWidth);
		float mmm = (float) realChange / (float) toRealWidth;
		float realOffset = toRealWidth - mmm * toRealWidth;
		float offsetRight = (realOffset - from.viewWidth) / 2f;
		if (!from.fullyVisible && !from.notVisible) {
			offsetRight = offsetRight + Math.abs(from.visibleRect.right - from.screenRect.right);
		}
		offsetRight = offsetRight + realChange;
		offsetRight = offsetRight / toRealWidth;
		return offsetRight;
	}

	/**
	 * Mirrors topOffsetRatio and adds realChange. In the example offsetBottom becomes 0 + 300, and
	 * dividing by 600 gives 0.5.
	 */
	public static float bottomOffsetRatio(AnimationRect from, Rect toRect) {
		float fromAspectRatio = (float) from.drawRect.width() / from.drawRect.height();
		float toAspectRatio = (float) toRect.width() / toRect.height();
		float scaleratio;
		if (toAspectRatio > fromAspectRatio) {
			scaleratio = from.drawRect.height() / (float) toRect.height();
		} else {
			scaleratio = from.drawRect.width() / (float) toRect.width();
		}
		int toRealHeight = (int) (toRect.height() * scaleratio);
		int realChange = Math.abs(from.drawRect.height() - toRealHeight);
		float mmm = (float) realChange / (float) toRealHeight;
		float realOffset = toRealHeight - mmm * toRealHeight;
		float offsetBottom = (realOffset - from.viewHeight) / 2f;
		if (!from.fullyVisible && !from.notVisible) {
			offsetBottom = offsetBottom + Math.abs(from.visibleRect.bottom - from.screenRect.bottom);
		}
		offsetBottom = offsetBottom + realChange;
		offsetBottom = offsetBottom / toRealHeight;
		return offsetBottom;
	}
}
