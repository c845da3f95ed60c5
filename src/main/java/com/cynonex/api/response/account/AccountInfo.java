/*
 * Holds a user's account record parsed from JSON: the account's own identity and token, its
 * profile details, and the profiles of linked WX and QQ accounts. It is built by fromJson, or
 * filled as the nested account_info value of AppConfig. Each field is matched to its JSON key by
 * @SerializedName, so renaming a field does not change which key it reads.
 */
package com.cynonex.api.response.account;

import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

/*
 * 账户信息
 */
public class AccountInfo {

    /** 账户 key */
    @SerializedName("acc_key")
    private String accKey = "";

    /** 账户 token */
    @SerializedName("acc_token")
    private String accToken = "";

    /** 用户名*/
    @SerializedName("acc_username")
    private String accUsername = "";

    /** 昵称*/
    @SerializedName("acc_nickname")
    private String accNickname = "";

    /** 手机号*/
    @SerializedName("acc_phonenum")
    private String accPhonenum = "";

    /** 用户头像地址 */
    @SerializedName("acc_portrait")
    private String accPortrait = "";

    /** 用户性别 */
    @SerializedName("acc_sex")
    private int accSex;

    /** WX GUID值*/
    @SerializedName("wx_guid")
    private String wxGuid = "";

    /** WX 昵称*/
    @SerializedName("wx_nickname")
    private String wxNickname = "";

    /** WX 头像 */
    @SerializedName("wx_portrait")
    private String wxPortrait = "";

    /** QQ GUID值 */
    @SerializedName("qq_guid")
    private String qqGuid = "";

    /** QQ 昵称 */
    @SerializedName("qq_nickname")
    private String qqNickname = "";

    /** QQ 用户头像 */
    @SerializedName("qq_portrait")
    private String qqPortrait;

    /** 设备ID */
    @SerializedName("device_id")
    @Deprecated
    private String deviceId = "";

    /** 小区 */
    @SerializedName("community")
    @Deprecated
    private String community = "";

    /**
     * Returns "" rather than null when the JSON had no acc_key, because of the field's initial
     * value.
     */
    public String getAccKey()
    {
        return accKey;
    }

    public void setAccKey(String accKey)
    {
        this.accKey = accKey;
    }

    public String getAccToken()
    {
        return accToken;
    }

    public void setAccToken(String accToken)
    {
        this.accToken = accToken;
    }

    public String getAccUsername()
    {
        return accUsername;
    }

    public void setAccUsername(String accUsername)
    {
        this.accUsername = accUsername;
    }

    public String getAccNickname()
    {
        return accNickname;
    }

    public void setAccNickname(String accNickname)
    {
        this.accNickname = accNickname;
    }

    public String getAccPhonenum()
    {
        return accPhonenum;
    }

    public void setAccPhonenum(String accPhonenum)
    {
        this.accPhonenum = accPhonenum;
    }

    public String getAccPortrait()
    {
        return accPortrait;
    }

    public void setAccPortrait(String accPortrait)
    {
        this.accPortrait = accPortrait;
    }

    /**
     * Sex is an int, so a missing acc_sex reads as 0 and cannot be told apart from a 0 that was
     * sent.
     */
    public int getAccSex() {
        return accSex;
    }

    public void setAccSex(int accSex) {
        this.accSex = accSex;
    }

    /**
     * The wx_ fields keep their "" defaults when the JSON lacks them, so a test for a linked WX
     * account has to check for empty text, not for null.
     */
    public String getWxGuid()
    {
        return wxGuid;
    }

    public void setWxGuid(String wxGuid)
    {
        this.wxGuid = wxGuid;
    }

    public String getWxNickname()
    {
        return wxNickname;
    }

    public void setWxNickname(String wxNickname)
    {
        this.wxNickname = wxNickname;
    }

    public String getWxPortrait()
    {
        return wxPortrait;
    }

    public void setWxPortrait(String wxPortrait)
    {
        this.wxPortrait = wxPortrait;
    }

    /**
     * The QQ GUID and nickname also start as "", so they read as empty rather than null when their
     * keys are missing.
     */
    public String getQqGuid() {
        return qqGuid;
    }

    public void setQqGuid(String qqGuid) {
        this.qqGuid = qqGuid;
    }

    public String getQqNickname() {
        return qqNickname;
    }

    public void setQqNickname(String qqNickname) {
        this.qqNickname = qqNickname;
    }

    /**
     * qqPortrait has no initial value, unlike the other String fields, so this returns null when
     * qq_portrait is absent.
     */
    public String getQqPortrait()
    {
        return qqPortrait;
    }

    public void setQqPortrait(String qqPortrait)
    {
        this.qqPortrait = qqPortrait;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Like deviceId, this is deprecated but is still filled from the community key.
     */
    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    /**
     * Parses one JSON object into an AccountInfo. Null or empty text returns null, and malformed
     * JSON makes Gson throw JsonSyntaxException instead of returning.
     */
    public static AccountInfo fromJson(String json)
    {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        // A fresh Gson is built on every call. The lower-case-with-underscores policy would map
        // accKey to acc_key, but each field's @SerializedName takes precedence over it.
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        // Gson creates the object through the implicit no-arg constructor, so the "" initial
        // values hold for keys the JSON omits; keys it does not know are ignored.
        return gson.fromJson(json, AccountInfo.class);
    }
}
