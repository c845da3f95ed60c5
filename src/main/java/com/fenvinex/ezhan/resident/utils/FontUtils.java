/*
 * Holds asset-relative paths of bundled font files and loads one as a Typeface from the
 * application's assets.
 */
package com.fenvinex.ezhan.resident.utils;

import android.graphics.Typeface;

import com.fenvinex.ezhan.resident.WeijuApplication;

import java.io.File;

public class FontUtils {

    public static final String DIGITAL_FONT_PATH = "fonts" + File.separator + "digital-7-italic.ttf";
    public static final String HELVETICA_FONT_PATH = "fonts" + File.separator + "HelveticaNeueLTStd-LtEx.otf";
    public static final String GUIDE_FONT_PATH = "fonts" + File.separator + "guide.ttf";

    /**
     * Needs WeijuApplication.getInstance() to be non-null; assetPath is relative to the assets
     * root, as in the constants above.
     */
    public static Typeface loadTypeface(String assetPath) {
        return Typeface.createFromAsset(WeijuApplication.getInstance().getApplicationContext().getAssets(),assetPath);
    }

}
