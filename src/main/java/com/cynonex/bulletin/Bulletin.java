/*
 * Data holder for one bulletin read from JSON by Gson, with each field taken from its bulletin_*
 * key through @SerializedName. Media details live in two nested objects, BulletinMediaInfo and
 * BulletinHtml. The type, title and content Strings start as "", so a key absent from the JSON
 * leaves "" rather than null. Both nested-object getters create an empty instance on first access
 * when none is set, so callers can chain into them without null checks.
 */
package com.cynonex.bulletin;

import com.google.gson.annotations.SerializedName;

public class Bulletin {

    @SerializedName("bulletin_id")
    private int bulletinId;
    @SerializedName("bulletin_time")
    private long bulletinTime;
    @SerializedName("bulletin_type")
    private String type = "";
    @SerializedName("bulletin_title")
    private String title = "";
    @SerializedName("bulletin_content")
    private String content = "";
    @SerializedName("bulletin_like_count")
    private int likeCount;
    @SerializedName("bulletin_media_info")
    private BulletinMediaInfo mediaInfo;
    @SerializedName("bulletin_media")
    private BulletinHtml media;

    public int getBulletinId() {
        return bulletinId;
    }

    public void setBulletinId(int bulletinId) {
        this.bulletinId = bulletinId;
    }

    public long getBulletinTime() {
        return bulletinTime;
    }

    public void setBulletinTime(long bulletinTime) {
        this.bulletinTime = bulletinTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    /**
     * Creates and stores an empty BulletinMediaInfo when none was deserialized or set, so the
     * result is never null. After setMediaInfo(null), the next call installs a fresh empty one;
     * getMedia below follows the same pattern.
     */
    public BulletinMediaInfo getMediaInfo() {
        if (mediaInfo == null) {
            mediaInfo = new BulletinMediaInfo();
        }
        return mediaInfo;
    }

    public void setMediaInfo(BulletinMediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public BulletinHtml getMedia() {
        if (media == null) {
            media = new BulletinHtml();
        }
        return media;
    }

    public void setMedia(BulletinHtml media) {
        this.media = media;
    }

}
