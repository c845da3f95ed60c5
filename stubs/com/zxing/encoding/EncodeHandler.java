/*
 * Small replacement for the QR encoding helper of the app's zxing module: it renders a QR code
 * into an android.graphics.Bitmap with the QR writer of com.google.zxing:core.
 */
package com.zxing.encoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

public final class EncodeHandler {

    private EncodeHandler() {
    }

    /**
     * Encodes content as a width x height QR code. A logo, when given, is drawn in the middle at a
     * fifth of the code's size. Returns null when the content can't be encoded.
     */
    public static Bitmap createCode(String content, Bitmap logo, int width, int height,
                                    Map<EncodeHintType, ?> hints) {
        Map<EncodeHintType, Object> encodeHints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        encodeHints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        if (hints != null) {
            encodeHints.putAll(hints);
        }
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, encodeHints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int row = y * w;
            for (int x = 0; x < w; x++) {
                pixels[row + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        if (logo != null) {
            int lw = w / 5;
            int lh = h / 5;
            int left = (w - lw) / 2;
            int top = (h - lh) / 2;
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + lw, top + lh), null);
        }
        return bitmap;
    }
}
