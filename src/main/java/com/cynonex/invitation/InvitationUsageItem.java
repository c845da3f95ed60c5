/*
 * Holds one use of an invitation as Gson reads it: the usage id, the access area, two picture URLs
 * and a time. The String fields start as "", so a missing key gives an empty string rather than
 * null, while usageId and time default to 0.
 */
package com.cynonex.invitation;

import com.google.gson.annotations.SerializedName;

public class InvitationUsageItem {

    @SerializedName("invitation_usage_id")
    private int usageId;
    @SerializedName("access_area")
    private String accessArea = "";
    /**
     * picThumbUrl and picUrl are separate keys, and neither is derived from the other here.
     */
    @SerializedName("pic_thumb_url")
    private String picThumbUrl = "";
    @SerializedName("pic_url")
    private String picUrl = "";
    @SerializedName("time")
    private long time;

    public int getUsageId() {
        return usageId;
    }

    public void setUsageId(int usageId) {
        this.usageId = usageId;
    }

    public String getAccessArea() {
        return accessArea;
    }

    public void setAccessArea(String accessArea) {
        this.accessArea = accessArea;
    }

    public String getPicThumbUrl() {
        return picThumbUrl;
    }

    public void setPicThumbUrl(String picThumbUrl) {
        this.picThumbUrl = picThumbUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
