/*
 * Holds one generated invitation as Gson reads it: its id, generate and expiry times, an audio URL
 * and an MD5 text. The two Strings start as "", so a missing key gives an empty string, while the
 * numbers default to 0.
 */
package com.cynonex.invitation;

import com.google.gson.annotations.SerializedName;

public class InvitationRecord {

    @SerializedName("invitation_id")
    private int invitationId;
    @SerializedName("generate_time")
    private long generateTime;
    /**
     * The times are raw longs, and nothing here compares expiredTime with generateTime or with the
     * clock.
     */
    @SerializedName("expired_time")
    private long expiredTime;
    @SerializedName("audio_url")
    private String audioUrl = "";
    @SerializedName("md5")
    private String md5 = "";

    public int getInvitationId() {
        return invitationId;
    }

    public void setInvitationId(int invitationId) {
        this.invitationId = invitationId;
    }

    public long getGenerateTime() {
        return generateTime;
    }

    public void setGenerateTime(long generateTime) {
        this.generateTime = generateTime;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

}
