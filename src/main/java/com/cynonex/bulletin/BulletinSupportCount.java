/*
 * Holds a bulletin's support count and support action as Gson reads them, each from its
 * @SerializedName key, and the setters let callers change the values after parsing.
 */
package com.cynonex.bulletin;

import com.google.gson.annotations.SerializedName;

public class BulletinSupportCount {

    @SerializedName("bulletin_id")
    private int bulletinId;
    /**
     * The JSON key bulletin_support_count maps to supportCount, so the JSON and Java names differ.
     */
    @SerializedName("bulletin_support_count")
    private int supportCount;
    @SerializedName("support_action")
    private int supportAction;

    public int getBulletinId() {
        return bulletinId;
    }

    public void setBulletinId(int bulletinId) {
        this.bulletinId = bulletinId;
    }

    public int getSupportCount() {
        return supportCount;
    }

    public void setSupportCount(int supportCount) {
        this.supportCount = supportCount;
    }

    public int getSupportAction() {
        return supportAction;
    }

    public void setSupportAction(int supportAction) {
        this.supportAction = supportAction;
    }

}
