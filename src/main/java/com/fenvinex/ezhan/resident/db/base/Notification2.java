/*
 * Holds one call record as plain mutable fields: a primitive call id, a start time, a duration,
 * three Boolean flags, caller, receiver and thumbnail strings, and an Integer status. Values go in
 * through the full constructor or the setters and come out through the getters. The second group
 * of accessors reads and writes the same fields under other names, so a value set under one name
 * is read back under the other; for example, setTitle writes the field that getCaller returns.
 */
package com.fenvinex.ezhan.resident.db.base;

/**
 * Call record, a row of the "call_record" table (CallRecordDao). Status 3 is a
 * placeholder for records not fetched yet.
 */
public class Notification2 {

    /**
     * The only primitive field, so a record made with the no-argument constructor has callId 0
     * while every other field starts as null.
     */
    private long callId;
    private Long startTime;
    private Integer duration;
    private Boolean isAnswer;
    private Boolean isUnlock;
    private Boolean isRead;
    private String caller;
    private String receiver;
    private String thumbUrl;
    private Integer status;

    public Notification2() {
    }

    /**
     * Stores each argument as given, with no checks; every argument except callId may be null.
     */
    public Notification2(long callId, Long startTime, Integer duration, Boolean isAnswer,
            Boolean isUnlock, Boolean isRead, String caller, String receiver, String thumbUrl,
            Integer status) {
        this.callId = callId;
        this.startTime = startTime;
        this.duration = duration;
        this.isAnswer = isAnswer;
        this.isUnlock = isUnlock;
        this.isRead = isRead;
        this.caller = caller;
        this.receiver = receiver;
        this.thumbUrl = thumbUrl;
        this.status = status;
    }

    /** Copies every column of the given record. */
    public Notification2(Notification2 other) {
        // Delegates to the full constructor in its parameter order. Each field is a primitive, an
        // immutable wrapper or a String, so the copy shares no mutable state with the source. A
        // null source throws NullPointerException.
        this(other.callId, other.startTime, other.duration, other.isAnswer, other.isUnlock,
                other.isRead, other.caller, other.receiver, other.thumbUrl, other.status);
    }

    public long getCallId() {
        return callId;
    }

    public void setCallId(long callId) {
        this.callId = callId;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Boolean getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(Boolean isAnswer) {
        this.isAnswer = isAnswer;
    }

    public Boolean getIsUnlock() {
        return isUnlock;
    }

    public void setIsUnlock(Boolean isUnlock) {
        this.isUnlock = isUnlock;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /** A placeholder row (status 3) that marks records not fetched yet. */
    public boolean isResolved() {
        // The null check must come first, because comparing a null Integer with 3 unboxes it and
        // throws. A null status therefore gives false, 3 gives true and any other value gives
        // false.
        return status != null && status == 3;
    }

    // CallRecordTask and the call record screens use the names below; each is the column named in
    // its body.

    public long getId() {
        // Returns callId itself rather than a separate copy, so getId and getCallId always agree,
        // and setId and setCallId are interchangeable.
        return callId;
    }

    public void setId(long callId) {
        this.callId = callId;
    }

    public Long getSourceId() {
        return startTime;
    }

    public void setSourceId(Long startTime) {
        this.startTime = startTime;
    }

    /**
     * Priority is the duration field under another name; writing through either pair changes what
     * the other pair returns.
     */
    public Integer getPriority() {
        return duration;
    }

    public void setPriority(Integer duration) {
        this.duration = duration;
    }

    public Boolean getEnabled() {
        return isAnswer;
    }

    public void setEnabled(Boolean isAnswer) {
        this.isAnswer = isAnswer;
    }

    /**
     * Writes isUnlock; getIsUnlock reads the value back.
     */
    public void setPinned(Boolean isUnlock) {
        this.isUnlock = isUnlock;
    }

    public Boolean getMuted() {
        return isRead;
    }

    public void setMuted(Boolean isRead) {
        this.isRead = isRead;
    }

    public String getTitle() {
        return caller;
    }

    public void setTitle(String caller) {
        this.caller = caller;
    }

    /**
     * Writes receiver; getReceiver reads the value back.
     */
    public void setContent(String receiver) {
        this.receiver = receiver;
    }

    public String getLinkUrl() {
        return thumbUrl;
    }

    public void setLinkUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
