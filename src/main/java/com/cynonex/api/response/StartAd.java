/*
 * Holds a start ad's width, height and url read from JSON; missing numbers stay 0 and a missing
 * url stays null.
 */
package com.cynonex.api.response;

import android.annotation.SuppressLint;

import com.google.gson.annotations.SerializedName;

/*
 * 起屏广告
 */
public class StartAd {

    /** 宽度 */
    @SerializedName("width")
    private int width;

    /** 高度 */
    @SerializedName("height")
    private int height;

    /** 地址 */
    @SerializedName("url")
    private String url;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @SuppressLint ("DefaultLocale")
    private String describe ()
    {
        // For width 720, height 1280 and url "a.png" this gives "width=720, height=1280,
        // url=a.png".
        return String.format("width=%d, height=%d, url=%s", width, height, url);
    }
}
