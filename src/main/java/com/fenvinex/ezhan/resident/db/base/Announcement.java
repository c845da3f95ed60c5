/*
 * Plain data holder for one yellow page entry. The no-argument constructor leaves every field at
 * its default: 0 for the numbers, null for the strings and status. The full constructor sets all
 * nine fields in declaration order, and each setter stores its value as given, with no checks.
 */
package com.fenvinex.ezhan.resident.db.base;

/**
 * Yellow page entry, a row of the "yellowpage" table (YellowpageDao); publisher is
 * the phone number and endTime the icon URL.
 */
public class Announcement {

    private long id;
    private String title;
    private String content;
    private String publisher;
    private long publishTime;
    private long startTime;
    private String endTime;
    /**
     * type is a primitive int, so it is never null and reads as 0 when unset. status below is a
     * boxed Integer and may be null, so callers must check it before unboxing it into an int.
     */
    private int type;
    private Integer status;

    public Announcement() {
    }

    /**
     * Arguments follow field order: id, title, content, publisher, publishTime, startTime,
     * endTime, type, status. endTime is a String, not a long like the two times before it, so
     * positional calls must keep that slot a string.
     */
    public Announcement(long id, String title, String content, String publisher, long publishTime,
            long startTime, String endTime, int type, Integer status) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.publisher = publisher;
        this.publishTime = publishTime;
        this.startTime = startTime;
        this.endTime = endTime;
        this.type = type;
        this.status = status;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
