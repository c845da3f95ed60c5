/*
 * Serializable holder for one row of the user table, which UserDao fills through the
 * eleven-argument constructor or the setters and reads through the getters. getDeviceId,
 * getInviteCode and getFloor are read-only aliases of getName, getToken and getCommunity.
 */
package com.fenvinex.ezhan.resident.db.base;

import java.io.Serializable;

/**
 * One house of the account, a row of the "user" table (see UserDao). Field to column:
 * name=DEVICE_ID, userId=USER_ID, room=COMMUNITY, idCard=COMMUNITY_NAME, phone=HOUSE_NUMBER,
 * address=COMMUNITY_THUMB_URL, community=FLOOR, verified=IS_ACTIVE, owner=IS_BIND,
 * avatar=QRCODE_STR, token=INVITE_CODE.
 */
public class User implements Serializable {

    /**
     * Fixed version id for Java serialization, compared when a serialized User is read back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Holds the DEVICE_ID primary key, so UserDao.getKey returns this value and two Users with the
     * same name refer to the same row.
     */
    private String name;
    /**
     * Stored in the NOT NULL USER_ID column, and left at 0 by the no-argument constructor.
     */
    private int userId;
    private String room;
    private String idCard;
    private String phone;
    private String address;
    private String community;
    /**
     * Both flags are stored as 1 or 0 in NOT NULL integer columns and default to false.
     */
    private boolean verified;
    private boolean owner;
    private String avatar;
    private String token;

    /**
     * Leaves every string null, userId at 0 and both flags false, for callers that fill the object
     * through the setters.
     */
    public User() {
    }

    /**
     * The argument order follows the table's column order 0 to 10, and UserDao.readEntity relies
     * on that order when it passes cursor values positionally.
     */
    public User(String name, int userId, String room, String idCard, String phone, String address,
            String community, boolean verified, boolean owner, String avatar, String token) {
        this.name = name;
        this.userId = userId;
        this.room = room;
        this.idCard = idCard;
        this.phone = phone;
        this.address = address;
        this.community = community;
        this.verified = verified;
        this.owner = owner;
        this.avatar = avatar;
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public boolean getVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public boolean getOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** The house's device id (DEVICE_ID), the same value as getName(). */
    public String getDeviceId() {
        return name;
    }

    /** The invite code (INVITE_CODE), the same value as getToken(). */
    public String getInviteCode() {
        return token;
    }

    /** The floor (FLOOR), the same value as getCommunity(). */
    public String getFloor() {
        return community;
    }
}
