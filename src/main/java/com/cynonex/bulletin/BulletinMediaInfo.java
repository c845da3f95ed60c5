/*
 * Gson-mapped media details nested in a Bulletin: a thumbnail URL from thumb_url that defaults to
 * "", and an integer duration that stays 0 when its key is absent.
 */
package com.cynonex.bulletin;

import com.google.gson.annotations.SerializedName;

public class BulletinMediaInfo {

    @SerializedName("thumb_url")
    private String thumbUrl = "";

    @SerializedName("duration")
    private int duration;

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

}
