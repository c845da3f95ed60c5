/*
 * A plain Serializable data holder for one account, with thirteen nullable fields filled through
 * either constructor or the setters. Two extra getters give other names to the stored values:
 * getKey reads the token field and getPhoneNumber reads the avatar field. A maintainer changing
 * the field mapping must keep these aliases and the column order in the class comment in step with
 * each other.
 */
package com.fenvinex.ezhan.resident.db.base;

import java.io.Serializable;

/**
 * Account row of the "account" table; the fields are stored in AccountDao's columns in
 * this order: token=ACC_KEY, phone=ACC_TOKEN, email=ACC_USERNAME, nickname=ACC_NICKNAME,
 * avatar=ACC_PHONENUM, address=ACC_PORTRAIT, gender=ACC_SEX, birthday=WX_GUID, region=WX_NICKNAME,
 * city=WX_PORTRAIT, country=QQ_GUID, language=QQ_NICKNAME, remark=QQ_PORTRAIT.
 */
public class Account implements Serializable {

    /**
     * Fixed, so the serialized form stays readable across builds only as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String token;
    private String phone;
    private String email;
    private String nickname;
    private String avatar;
    private String address;
    /**
     * A boxed Integer, so an unset gender stays null and is not read as 0.
     */
    private Integer gender;
    private String birthday;
    private String region;
    private String city;
    private String country;
    private String language;
    private String remark;

    public Account() {
    }

    /**
     * The arguments follow the field order given in the class comment, which matches the column
     * order.
     */
    public Account(String token, String phone, String email, String nickname, String avatar,
            String address, Integer gender, String birthday, String region, String city,
            String country, String language, String remark) {
        this.token = token;
        this.phone = phone;
        this.email = email;
        this.nickname = nickname;
        this.avatar = avatar;
        this.address = address;
        this.gender = gender;
        this.birthday = birthday;
        this.region = region;
        this.city = city;
        this.country = country;
        this.language = language;
        this.remark = remark;
    }

    public String getToken() {
        return token;
    }

    /**
     * getKey returns this same field, so it changes too.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * getPhoneNumber reads this same field, so it changes too.
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /** The account key (ACC_KEY), the same value as getToken(). */
    public String getKey() {
        return token;
    }

    /** The phone number (ACC_PHONENUM), the same value as getAvatar(). */
    public String getPhoneNumber() {
        return avatar;
    }
}
