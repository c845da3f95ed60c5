/*
 * Plain data holder for one alarm row, with no JSON mapping: ten columns set through a full
 * constructor, a copy constructor or setters. isRead and status are boxed, so they can be null. A
 * few derived accessors map onto the columns: isResolved and isBreak test the status for 3, and
 * getId, getType and getTime return alarmId, status and alarmDatetime under generic names.
 */
package com.fenvinex.ezhan.resident.db.base;

/**
 * Alarm record, a row of the "alarm_record" table. Status 1 is a record, 2 hidden,
 * 3 a placeholder for records not fetched yet, 7 a day separator, 8 the header row, 9 synced only.
 */
public class AlarmRecord {

    private long alarmId;
    private int sensorId;
    private String sensorIdName;
    private int sensorTypeId;
    private String sensorTypeIdName;
    private int alarmZoneId;
    private String alarmZoneIdName;
    private long alarmDatetime;
    /**
     * Boxed so a row can leave it null; unboxing getIsRead() straight to boolean would then throw
     * a NullPointerException.
     */
    private Boolean isRead;
    /**
     * Boxed and nullable; the status checks below test for null before comparing.
     */
    private Integer status;

    public AlarmRecord() {
    }

    /**
     * Assigns all ten columns in declaration order; the copy constructor passes its arguments in
     * the same order, so both must change together.
     */
    public AlarmRecord(long alarmId, int sensorId, String sensorIdName, int sensorTypeId,
            String sensorTypeIdName, int alarmZoneId, String alarmZoneIdName, long alarmDatetime,
            Boolean isRead, Integer status) {
        this.alarmId = alarmId;
        this.sensorId = sensorId;
        this.sensorIdName = sensorIdName;
        this.sensorTypeId = sensorTypeId;
        this.sensorTypeIdName = sensorTypeIdName;
        this.alarmZoneId = alarmZoneId;
        this.alarmZoneIdName = alarmZoneIdName;
        this.alarmDatetime = alarmDatetime;
        this.isRead = isRead;
        this.status = status;
    }

    /** Copies every column of the given record. */
    public AlarmRecord(AlarmRecord other) {
        // Delegates to the full constructor. The copy shares the same String and boxed objects,
        // but those types are immutable, so setting a field on one record never changes the other.
        this(other.alarmId, other.sensorId, other.sensorIdName, other.sensorTypeId,
                other.sensorTypeIdName, other.alarmZoneId, other.alarmZoneIdName,
                other.alarmDatetime, other.isRead, other.status);
    }

    public long getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(long alarmId) {
        this.alarmId = alarmId;
    }

    public int getSensorId() {
        return sensorId;
    }

    public void setSensorId(int sensorId) {
        this.sensorId = sensorId;
    }

    public String getSensorIdName() {
        return sensorIdName;
    }

    public void setSensorIdName(String sensorIdName) {
        this.sensorIdName = sensorIdName;
    }

    public int getSensorTypeId() {
        return sensorTypeId;
    }

    public void setSensorTypeId(int sensorTypeId) {
        this.sensorTypeId = sensorTypeId;
    }

    public String getSensorTypeIdName() {
        return sensorTypeIdName;
    }

    public void setSensorTypeIdName(String sensorTypeIdName) {
        this.sensorTypeIdName = sensorTypeIdName;
    }

    public int getAlarmZoneId() {
        return alarmZoneId;
    }

    public void setAlarmZoneId(int alarmZoneId) {
        this.alarmZoneId = alarmZoneId;
    }

    public String getAlarmZoneIdName() {
        return alarmZoneIdName;
    }

    public void setAlarmZoneIdName(String alarmZoneIdName) {
        this.alarmZoneIdName = alarmZoneIdName;
    }

    public long getAlarmDatetime() {
        return alarmDatetime;
    }

    public void setAlarmDatetime(long alarmDatetime) {
        this.alarmDatetime = alarmDatetime;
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
        // The null test comes first because comparing a null Integer with 3 would unbox it and
        // throw. Status 3 gives true; null, 7 or 8 give false.
        return status != null && status == 3;
    }

    public boolean isBreak() {
        // Applies exactly the same status-3 test as isResolved, so the two methods always agree.
        return isResolved();
    }

    /**
     * Returns alarmId unchanged under a generic name.
     */
    public long getId() {
        return alarmId;
    }

    /**
     * Returns the status column, possibly null, not sensorTypeId.
     */
    public Integer getType() {
        return status;
    }

    /**
     * Returns alarmDatetime unchanged.
     */
    public long getTime() {
        return alarmDatetime;
    }
}
