/*
 * A mutable data holder for one row of the album_record table, with one field per column.
 * AlbumRecordDao builds instances through the full constructor or fills them through the setters,
 * and sets albumId after an insert.
 */
package com.fenvinex.ezhan.resident.db.base;

/**
 * Photo of the local album, a row of the "album_record" table (AlbumRecordDao). Status 2 is
 * hidden.
 */
public class AlbumRecord {

    /**
     * Primary key; AlbumRecordDao overwrites it with the row id after an insert.
     */
    private long albumId;
    private String groupId;
    /**
     * Boxed, so a missing status stays null, unlike the primitive fields, which default to 0.
     */
    private Integer status;
    private long generalTime;
    private int groupOffset;
    private String fileUrl;
    /**
     * Stored as floats; the DAO writes them to REAL columns through bindDouble.
     */
    private float resLatitude;
    private float resLongitude;
    private long resTime;

    public AlbumRecord() {
    }

    /**
     * The parameter order matches column positions 0 to 8, which readEntity passes in.
     */
    public AlbumRecord(long albumId, String groupId, Integer status, long generalTime,
            int groupOffset, String fileUrl, float resLatitude, float resLongitude, long resTime) {
        this.albumId = albumId;
        this.groupId = groupId;
        this.status = status;
        this.generalTime = generalTime;
        this.groupOffset = groupOffset;
        this.fileUrl = fileUrl;
        this.resLatitude = resLatitude;
        this.resLongitude = resLongitude;
        this.resTime = resTime;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public long getGeneralTime() {
        return generalTime;
    }

    public void setGeneralTime(long generalTime) {
        this.generalTime = generalTime;
    }

    public int getGroupOffset() {
        return groupOffset;
    }

    public void setGroupOffset(int groupOffset) {
        this.groupOffset = groupOffset;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public float getResLatitude() {
        return resLatitude;
    }

    public void setResLatitude(float resLatitude) {
        this.resLatitude = resLatitude;
    }

    public float getResLongitude() {
        return resLongitude;
    }

    public void setResLongitude(float resLongitude) {
        this.resLongitude = resLongitude;
    }

    public long getResTime() {
        return resTime;
    }

    public void setResTime(long resTime) {
        this.resTime = resTime;
    }
}
