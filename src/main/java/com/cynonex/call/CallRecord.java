/*
 * Gson-mapped record of one call, reading short JSON keys such as stime and htime into startTime
 * and hangupTime. The String fields have no default, so caller, receiver and thumbUrl are null
 * when their keys are absent. Numeric and boolean fields fall back to 0 and false.
 */
package com.cynonex.call;

import com.google.gson.annotations.SerializedName;

public class CallRecord {

    @SerializedName("id")
    private int id;

    @SerializedName("stime")
    private long startTime;

    @SerializedName("htime")
    private int hangupTime;

    /**
     * Gson's default boolean adapter accepts JSON true/false, or a string it parses as a boolean.
     * A numeric 0 or 1 under is_answer or is_unlock makes parsing fail.
     */
    @SerializedName("is_answer")
    private boolean answered;

    @SerializedName("is_unlock")
    private boolean unlocked;

    @SerializedName("caller")
    private String caller;

    @SerializedName("receiver")
    private String receiver;

    @SerializedName("thumb_url")
    private String thumbUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getHangupTime() {
        return hangupTime;
    }

    public void setHangupTime(int hangupTime) {
        this.hangupTime = hangupTime;
    }

    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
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

}
