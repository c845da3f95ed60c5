/*
 * A RelativeLayout that dims everything behind its children and cuts a bitmap-shaped highlight out
 * of that dimming. Callers set the highlight's centre and size through chained setters.
 * dispatchDraw then draws the dim layer, the highlight and the children, in that order.
 */
package com.fenvinex.ezhan.resident.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.fenvinex.ezhan.resident.R;

public class ShowcaseView extends RelativeLayout {
    private Paint paint;
    /**
     * Highlight centre and size in pixels. All four start at 0, which gives an empty box until the
     * setters are called.
     */
    private int centerX;
    private int centerY;
    private int width;
    private int height;
    /**
     * Decoded once per view in initPaint, which every constructor calls.
     */
    private Bitmap bitmap;

    protected ShowcaseView(Context context) {
        this(context, null);
    }

    protected ShowcaseView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint();
    }

    public ShowcaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPaint();
    }

    private void initPaint() {
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.showcase);

        // XOR mode cuts the showcase shape out of the dimmed background
        PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
        paint = new Paint();
        // setColor with 0xffffff leaves alpha at 0, so the next line raises it to 255 and the
        // bitmap is drawn fully opaque.
        paint.setColor(0xffffff);
        paint.setAlpha(255);
        paint.setXfermode(mode);
        paint.setAntiAlias(true);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The 0xcc alpha gives the black layer an opacity of 204 out of 255 across the whole
        // canvas.
        canvas.drawColor(0xcc000000);
        // The bitmap is scaled into a box centred on centerX and centerY. The halves use integer
        // division, so a width of 101 gives a box 100 px wide.
        canvas.drawBitmap(bitmap, null,
                new RectF(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY  + height / 2), paint);

        // Children are drawn after the highlight, so they stay visible above the dim layer.
        super.dispatchDraw(canvas);
    }

    /**
     * Each setter returns this for chaining. None of them calls invalidate, so a change made after
     * the first draw shows only on the next redraw.
     */
    public ShowcaseView setCenterX(int centerX) {
        this.centerX = centerX;
        return this;
    }

    public ShowcaseView setCenterY(int centerY) {
        this.centerY = centerY;
        return this;
    }

    public ShowcaseView setWidth(int width) {
        this.width = width;
        return this;
    }

    public ShowcaseView setHeight(int height) {
        this.height = height;
        return this;
    }
}
