/*
 * Holds one invitation row in memory: its own id, the owner id, an expiry time, the code string, a
 * validity flag and a status. There is no logic; each getter returns its field as stored and each
 * setter overwrites it.
 */
package com.fenvinex.ezhan.resident.db.base;

import java.io.Serializable;

/**
 * 类说明：普通业主邀请实体
 * invitationID   long
 * ownerID   long
 * expireTime    long
 * inviteCode   String
 * valid	   boolean
 * status     int
 */
public class Invitation implements Serializable {

    /**
     * Fixed serialVersionUID, so serialized instances stay readable across builds while the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 8353950694825819410L;

    /** 普通业主邀请ID*/
    private long invitationId;

    /** 普通业主ID*/
    private long ownerId;

    /** 邀请码过期时间*/
    private long expireTime;

    /** 邀请码*/
    private String inviteCode;

    /** 是否有效*/
    private Boolean valid;
    
    /** 状态*/
    private Integer status;

    /**
     * Leaves the three long fields at 0 and inviteCode, valid and status null until setters run.
     */
    public Invitation() {
    }

    public Invitation(long invitationId) {
        this.invitationId = invitationId;
    }

    public Invitation(long invitationId, long ownerId, long expireTime, String inviteCode, Boolean valid, Integer status) {
        this.invitationId = invitationId;
        this.ownerId = ownerId;
        this.expireTime = expireTime;
        this.inviteCode = inviteCode;
        this.valid = valid;
        this.status = status;
    }

    public long getInvitationId() {
        return invitationId;
    }

    public void setInvitationId(long invitationId) {
        this.invitationId = invitationId;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    /**
     * Returns the boxed flag as stored, so it is null when never set; unboxing it into a boolean
     * then throws NullPointerException.
     */
    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
