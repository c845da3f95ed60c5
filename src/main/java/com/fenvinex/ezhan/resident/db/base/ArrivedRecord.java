/*
 * Serializable holder for one arrival record, with ten fields matching the arrived_record columns,
 * set through the full constructor, the copy constructor or the setters. The copy constructor
 * chains to the full constructor, so adding a field means extending both argument lists in the
 * same order. isResolved reads only status.
 */
package com.fenvinex.ezhan.resident.db.base;

import java.io.Serializable;

/**
 * Arrival record, a row of the "arrived_record" table. Status as in AlarmRecord;
 * 3 is a placeholder for records not fetched yet.
 */
public class ArrivedRecord implements Serializable {

    /**
     * Fixed at 1, so Java serialization does not derive an id from the class shape. Objects
     * serialized before a field is added still load, with the new field left at its default.
     */
    private static final long serialVersionUID = 1L;

    private long arrivedId;
    private long arrivedDatetime;
    private String arrivedType;
    private String arrivedNotice;
    private String arrivedDvp;
    private String arrivedPlace;
    private String thumbUrl;
    private String urlList;
    /**
     * isRead and status are boxed and may be null, matching the nullable IS_READ and STATUS
     * columns. Unboxing either one directly throws NullPointerException on such rows.
     */
    private Boolean isRead;
    private Integer status;

    public ArrivedRecord() {
    }

    public ArrivedRecord(long arrivedId, long arrivedDatetime, String arrivedType,
            String arrivedNotice, String arrivedDvp, String arrivedPlace, String thumbUrl,
            String urlList, Boolean isRead, Integer status) {
        this.arrivedId = arrivedId;
        this.arrivedDatetime = arrivedDatetime;
        this.arrivedType = arrivedType;
        this.arrivedNotice = arrivedNotice;
        this.arrivedDvp = arrivedDvp;
        this.arrivedPlace = arrivedPlace;
        this.thumbUrl = thumbUrl;
        this.urlList = urlList;
        this.isRead = isRead;
        this.status = status;
    }

    /** Copies every column of the given record. */
    public ArrivedRecord(ArrivedRecord other) {
        this(other.arrivedId, other.arrivedDatetime, other.arrivedType, other.arrivedNotice,
                other.arrivedDvp, other.arrivedPlace, other.thumbUrl, other.urlList, other.isRead,
                other.status);
    }

    public long getArrivedId() {
        return arrivedId;
    }

    public void setArrivedId(long arrivedId) {
        this.arrivedId = arrivedId;
    }

    public long getArrivedDatetime() {
        return arrivedDatetime;
    }

    public void setArrivedDatetime(long arrivedDatetime) {
        this.arrivedDatetime = arrivedDatetime;
    }

    public String getArrivedType() {
        return arrivedType;
    }

    public void setArrivedType(String arrivedType) {
        this.arrivedType = arrivedType;
    }

    public String getArrivedNotice() {
        return arrivedNotice;
    }

    public void setArrivedNotice(String arrivedNotice) {
        this.arrivedNotice = arrivedNotice;
    }

    public String getArrivedDvp() {
        return arrivedDvp;
    }

    public void setArrivedDvp(String arrivedDvp) {
        this.arrivedDvp = arrivedDvp;
    }

    public String getArrivedPlace() {
        return arrivedPlace;
    }

    public void setArrivedPlace(String arrivedPlace) {
        this.arrivedPlace = arrivedPlace;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /** A placeholder row (status 3) that marks records not fetched yet. */
    public boolean isResolved() {
        // The null check runs first so that a missing status returns false instead of throwing on
        // unboxing. The == against an int literal compares by value, e.g. status 3 gives true,
        // while 1 or null gives false.
        return status != null && status == 3;
    }
}
