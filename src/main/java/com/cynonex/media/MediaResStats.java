/*
 * Extends PostPage, so a page of posts also carries res_cnt and supports_cnt totals. Gson reads
 * these into resCount and supportsCount, which are 0 when absent.
 */
package com.cynonex.media;

import com.google.gson.annotations.SerializedName;

public class MediaResStats extends PostPage {
    @SerializedName("res_cnt")
    private int resCount;

    @SerializedName("supports_cnt")
    private int supportsCount;

    public int getResCount() {
        return resCount;
    }

    public void setResCount(int resCount) {
        this.resCount = resCount;
    }

    public int getSupportsCount() {
        return supportsCount;
    }

    public void setSupportsCount(int supportsCount) {
        this.supportsCount = supportsCount;
    }
}
