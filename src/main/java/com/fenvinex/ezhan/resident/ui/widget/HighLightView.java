/*
 * Overlay that dims its whole area with a translucent copy of a gray drawable and cuts a clear
 * circle out of it to spotlight one place. The circle comes either from a target view, recomputed
 * from that view's bounds on each draw, or from fixed coordinates. Each draw rebuilds the cover in
 * an off-screen bitmap before copying it to the screen.
 */
package com.fenvinex.ezhan.resident.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.fenvinex.ezhan.resident.R;

public class HighLightView extends View {

    private static final float DEFAULT = 100f;

    /**
     * Off-screen cover sized to this view at the first draw and kept afterwards; mCanvas draws
     * into it.
     */
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Paint mPaint;
    private float mCircleRadius = DEFAULT;
    private View mShowCaseView;
    private float mCircleX = DEFAULT;
    private float mCircleY = DEFAULT;

    public HighLightView(Context context) {
        super(context);
    }

    public HighLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 计算圆圈相关参数
     */
    private void caculateCircleParameters() {

        if (mShowCaseView != null) {
            // getLeft and getTop are relative to the target's parent. Example: left 40, top 200,
            // size 120 by 60 gives centre (100, 230) and radius 60.
            mCircleX = mShowCaseView.getLeft() + mShowCaseView.getWidth() / 2;
            mCircleY = mShowCaseView.getTop() + mShowCaseView.getHeight() / 2;
            mCircleRadius = Math.max(mShowCaseView.getWidth() / 2, mShowCaseView.getHeight() / 2);
        }
    }

    /**
     * 缩放Bitmap大小，充满整个屏幕
     *
     * @param bitmap
     * @return Bitmap
     */
    private Bitmap scaleBitmapFillScreen(Bitmap bitmap) {
        // Stretches to this view's size, which must be non-zero, so drawing needs a completed
        // layout.
        return Bitmap.createScaledBitmap(bitmap, getWidth(), getHeight(), true);
    }

    /**
     * 设置蒙板图片，并点前图片Alpha值
     *
     * @param sourceImg Bitmap
     * @param number    Alpha值
     * @return Bitmap
     */
    private Bitmap setBitmapAlpha(Bitmap sourceImg, int number) {
        int[] argb = new int[sourceImg.getWidth() * sourceImg.getHeight()];

        sourceImg.getPixels(argb, 0, sourceImg.getWidth(), 0, 0,
                sourceImg.getWidth(), sourceImg.getHeight());

        for (int i = 0; i < argb.length; i++) {
            // Keeps the RGB bits and replaces the alpha byte, so number should be 0 to 255; with
            // 100, 0xFF808080 becomes 0x64808080.
            argb[i] = (number << 24) | (argb[i] & 0x00FFFFFF);
        }

        sourceImg = Bitmap.createBitmap(argb, sourceImg.getWidth(), sourceImg.getHeight(),
                Bitmap.Config.ARGB_8888);

        return sourceImg;
    }

    /**
     * 设置蒙板图片
     *
     * @param sourceBitmap
     */
    private void setCoverBitmap(Bitmap sourceBitmap) {

		/* 设置画笔 */
        if (mPaint == null) {
            mPaint = new Paint();
            // 设置完全透明
            mPaint.setAlpha(0);
            // DST_IN keeps the cover only where the paint is opaque, so with alpha 0 the drawn
            // circle clears the cover to transparent.
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            mPaint.setAntiAlias(true);
        }

		/* 生成单色图片 */
        if (mBitmap == null) {
            mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }

        if (mCanvas == null) {
            mCanvas = new Canvas();
            mCanvas.setBitmap(mBitmap);
        }
        // The cover is copied again on every draw, so only the current circle is cut out.
        mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        mCanvas.drawBitmap(sourceBitmap, 0, 0, null);
    }

    /**
     * The drawable is decoded, faded and scaled on every draw, and the circle is computed after
     * the cover is in place, then cut out of mBitmap before that bitmap reaches the screen.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 获取覆盖图片
        Bitmap coverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_gray);

        // 处理蒙板图片
        coverBitmap = setBitmapAlpha(coverBitmap, 100);
        // 缩放图片以充满整个父容器
        coverBitmap = scaleBitmapFillScreen(coverBitmap);

        // 设置蒙板图片
        setCoverBitmap(coverBitmap);

        // 计算突出显示的View参数
        caculateCircleParameters();

        // 绘制圆圈保护区
        mCanvas.drawCircle(mCircleX, mCircleY, mCircleRadius, mPaint);

        // 绘制目标图片
        canvas.drawBitmap(mBitmap, 0, 0, null);

        super.onDraw(canvas);
    }

    /**
     * 设置突出显示区域，并非View
     */
    public void setShowcaseView(float x, float y, float r) {
        // Dropping the target stops the next draw from overwriting these values; neither setter
        // invalidates, so the caller triggers the redraw.
        mShowCaseView = null;
        mCircleX = x;
        mCircleY = y;
        mCircleRadius = r;
    }

    /**
     * 设置突出显示的View
     */
    public void setShowcaseView(View showCaseView) {
        mShowCaseView = showCaseView;
    }
}
