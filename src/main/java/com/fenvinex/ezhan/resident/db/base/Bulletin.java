/*
 * Serializable holder for one community bulletin, with thirteen fields matching the bulletin
 * columns, filled by the full constructor, the copy constructor or the setters. The short-named
 * accessors for title, content and like count read and write the same fields as the
 * bulletin-prefixed ones, so a change through either is seen by the other. isResolved reads only
 * status.
 */
package com.fenvinex.ezhan.resident.db.base;

import java.io.Serializable;

/**
 * Community bulletin, a row of the "bulletin" table. Status 3 is a placeholder for
 * bulletins not fetched yet.
 */
public class Bulletin implements Serializable {

    /**
     * Fixed at 1, so Java serialization does not derive an id from the class shape. Objects
     * serialized before a field is added still load, with the new field at its default.
     */
    private static final long serialVersionUID = 1L;

    private long bulletinId;
    private long bulletinDatetime;
    private String bulletinType;
    private String bulletinTitle;
    private String bulletinContent;
    /**
     * bulletinLikeCount, duration, isRead, isLike and status are boxed and may be null.
     * getLikeCount turns a null count into 0, while the other getters return the value as stored.
     */
    private Integer bulletinLikeCount;
    private String thumbUrl;
    private Integer duration;
    private String htmlUrl;
    private String urlList;
    private Boolean isRead;
    private Boolean isLike;
    private Integer status;

    public Bulletin() {
    }

    /**
     * Parameter order equals field order, which the copy constructor below relies on.
     * bulletinLikeCount and duration are both Integer, so only their position tells them apart.
     */
    public Bulletin(long bulletinId, long bulletinDatetime, String bulletinType,
            String bulletinTitle, String bulletinContent, Integer bulletinLikeCount,
            String thumbUrl, Integer duration, String htmlUrl, String urlList, Boolean isRead,
            Boolean isLike, Integer status) {
        this.bulletinId = bulletinId;
        this.bulletinDatetime = bulletinDatetime;
        this.bulletinType = bulletinType;
        this.bulletinTitle = bulletinTitle;
        this.bulletinContent = bulletinContent;
        this.bulletinLikeCount = bulletinLikeCount;
        this.thumbUrl = thumbUrl;
        this.duration = duration;
        this.htmlUrl = htmlUrl;
        this.urlList = urlList;
        this.isRead = isRead;
        this.isLike = isLike;
        this.status = status;
    }

    /** Copies every column of the given record. */
    public Bulletin(Bulletin other) {
        this(other.bulletinId, other.bulletinDatetime, other.bulletinType, other.bulletinTitle,
                other.bulletinContent, other.bulletinLikeCount, other.thumbUrl, other.duration,
                other.htmlUrl, other.urlList, other.isRead, other.isLike, other.status);
    }

    public long getBulletinId() {
        return bulletinId;
    }

    public void setBulletinId(long bulletinId) {
        this.bulletinId = bulletinId;
    }

    public long getBulletinDatetime() {
        return bulletinDatetime;
    }

    public void setBulletinDatetime(long bulletinDatetime) {
        this.bulletinDatetime = bulletinDatetime;
    }

    public String getBulletinType() {
        return bulletinType;
    }

    public void setBulletinType(String bulletinType) {
        this.bulletinType = bulletinType;
    }

    public String getBulletinTitle() {
        return bulletinTitle;
    }

    public void setBulletinTitle(String bulletinTitle) {
        this.bulletinTitle = bulletinTitle;
    }

    public String getBulletinContent() {
        return bulletinContent;
    }

    public void setBulletinContent(String bulletinContent) {
        this.bulletinContent = bulletinContent;
    }

    public Integer getBulletinLikeCount() {
        return bulletinLikeCount;
    }

    public void setBulletinLikeCount(Integer bulletinLikeCount) {
        this.bulletinLikeCount = bulletinLikeCount;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public String getUrlList() {
        return urlList;
    }

    public void setUrlList(String urlList) {
        this.urlList = urlList;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public Boolean getIsLike() {
        return isLike;
    }

    public void setIsLike(Boolean isLike) {
        this.isLike = isLike;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getTitle() {
        return bulletinTitle;
    }

    public void setTitle(String title) {
        this.bulletinTitle = title;
    }

    public String getContent() {
        return bulletinContent;
    }

    public void setContent(String content) {
        this.bulletinContent = content;
    }

    /**
     * A null count reads as 0 instead of throwing on unboxing, e.g. an unset like count shows 0.
     */
    public int getLikeCount() {
        return bulletinLikeCount == null ? 0 : bulletinLikeCount;
    }

    /**
     * The int is boxed on store, so after this call getBulletinLikeCount returns a non-null value
     * until setBulletinLikeCount(null) is called.
     */
    public void setLikeCount(int likeCount) {
        this.bulletinLikeCount = likeCount;
    }

    /** A placeholder row (status 3) that marks bulletins not fetched yet. */
    public boolean isResolved() {
        // The null check runs first so that unboxing never throws. The == against an int literal
        // compares by value, e.g. status 3 gives true, while 1 or null gives false.
        return status != null && status == 3;
    }
}
