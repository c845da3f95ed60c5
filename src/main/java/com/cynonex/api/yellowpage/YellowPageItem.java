/*
 * Holds one yellow page entry as Gson reads it, with getters only; missing keys leave 0 or null.
 */
package com.cynonex.api.yellowpage;

import com.google.gson.annotations.SerializedName;

/**
 * One yellow page entry. The publisher is the phone number to call, and end_time carries the
 * icon URL.
 */
public class YellowPageItem {

    /**
     * id is a long here, not an int as in ShowWindowItem.
     */
    @SerializedName("id")
    private long id;
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    @SerializedName("publisher")
    private String publisher;
    @SerializedName("publish_time")
    private long publishTime;
    @SerializedName("start_time")
    private long startTime;
    /**
     * endTime is a String, unlike the long startTime and publishTime, so it is read as text rather
     * than as a time value.
     */
    @SerializedName("end_time")
    private String endTime;
    @SerializedName("type")
    private int type;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPublisher() {
        return publisher;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getType() {
        return type;
    }
}
