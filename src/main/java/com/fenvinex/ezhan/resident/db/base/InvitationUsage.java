/*
 * Records one use of an invitation: the invitation id it belongs to, when it happened, an access
 * result string, thumbnail and full picture URLs, an opened flag and a status. Besides plain
 * accessors it has a copy constructor and a second accessor set (getName, getIconUrl, getTime,
 * getType, isBreak) that exposes the same fields under other names. Both isUsed and isBreak test
 * status against 3, but only isBreak tolerates a null status.
 */
package com.fenvinex.ezhan.resident.db.base;

import java.io.Serializable;

/**
 * 类说明：普通业主邀请使用表
 * usageID    long
 InvitationID    long
 usageDatetime   long
 accessDVP   String
 picThumbUrl String
 picUrl	  String
 isOpened    boolean
 status  int
 */
public class InvitationUsage implements Serializable {
    
    /**
     * Serial version 1L; deserialization needs the writing and reading classes to agree on it.
     */
    private static final long serialVersionUID = 1L;
    
    /**普通业主邀请使用记录ID*/
    private long usageId;
    /**普通业主邀请ID*/
    private long invitationId;
    /**用户使用时间*/
    private long usageDatetime;
    /**开门结果*/
    private String accessDvp;
    /**用户拍摄缩略图地址*/
    private String picThumbUrl;
    /**用户拍摄图片地址*/
    private String picUrl;
    /**开门结果*/
    private Boolean opened;
    /**状态*/
    private Integer status;

    public InvitationUsage() {
    }

    public InvitationUsage(long usageId) {
        this.usageId = usageId;
    }

    public InvitationUsage(long usageId, long invitationId, long usageDatetime, String accessDvp, String picThumbUrl, String picUrl, Boolean opened, Integer status) {
        this.usageId = usageId;
        this.invitationId = invitationId;
        this.usageDatetime = usageDatetime;
        this.accessDvp = accessDvp;
        this.picThumbUrl = picThumbUrl;
        this.picUrl = picUrl;
        this.opened = opened;
        this.status = status;
    }

    /**
     * Copies each field through the setters; record must not be null. Every field is a primitive
     * or an immutable String, Boolean or Integer, so the copy shares no mutable state with the
     * source.
     */
    public InvitationUsage(InvitationUsage record) {
        setUsageId(record.getUsageId());
        setInvitationId(record.getInvitationId());
        setUsageDatetime(record.getUsageDatetime());
        setAccessDvp(record.getAccessDvp());
        setPicThumbUrl(record.getPicThumbUrl());
        setPicUrl(record.getPicUrl());
        setOpened(record.getOpened());
        setStatus(record.getStatus());
    }

    public long getUsageId() {
        return usageId;
    }

    public void setUsageId(long usageId) {
        this.usageId = usageId;
    }

    public long getInvitationId() {
        return invitationId;
    }

    public void setInvitationId(long invitationId) {
        this.invitationId = invitationId;
    }

    public long getUsageDatetime() {
        return usageDatetime;
    }

    public void setUsageDatetime(long usageDatetime) {
        this.usageDatetime = usageDatetime;
    }

    public String getAccessDvp() {
        return accessDvp;
    }

    public void setAccessDvp(String accessDvp) {
        this.accessDvp = accessDvp;
    }

    public String getPicThumbUrl() {
        return picThumbUrl;
    }

    public void setPicThumbUrl(String picThumbUrl) {
        this.picThumbUrl = picThumbUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public Boolean getOpened() {
        return opened;
    }

    public void setOpened(Boolean opened) {
        this.opened = opened;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * 类说明：邀请服务端是否已经使用过
     */
    public boolean isUsed() {
        // Compares the boxed status after unboxing, so status must be set first; a null status
        // throws NullPointerException here, where isBreak returns false.
        return status == 3;
    }

    @Override
    public String toString() {
        // Labels differ from the field names (usageID, invitationID, isOpened), so searching logs
        // by field name will miss them.
        return "InvitationUsage ["
                + "usageID=" + usageId
                + ", invitationID=" + invitationId
                + ", usageDatetime=" + usageDatetime
                + ", accessDvp=" + accessDvp
                + ", picThumbUrl=" + picThumbUrl
                + ", picUrl=" + picUrl
                + ", isOpened=" + opened
                + ", status=" + status
                + "]";
    }
    

    /** The name of the access point that was opened (accessDvp). */
    public String getName() {
        return accessDvp;
    }

    /**
     * Returns the thumbnail URL, not picUrl.
     */
    public String getIconUrl() {
        return picThumbUrl;
    }

    public long getTime() {
        return usageDatetime;
    }

    /** The row type is the status: 7 is a day separator. */
    public Integer getType() {
        // Returns status unchanged, so the row type is null whenever status is.
        return status;
    }

    /** A placeholder row (status 3) that marks usages not fetched yet. */
    public boolean isBreak() {
        // Checks for null before unboxing: null gives false, 3 gives true, any other value gives
        // false.
        return status != null && status == 3;
    }
}
