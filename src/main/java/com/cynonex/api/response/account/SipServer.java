/*
 * Holds a SIP host, port, number and password, read from the keys domain, port, sipnum and sippwd.
 * The accessors are spelled SipNum and SipPwd while the keys are lower case; the @SerializedName
 * annotations decide the mapping, not the method names.
 */
package com.cynonex.api.response.account;

import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

/**
 * SIP服务器信息
 */
public class SipServer {

    /** SIP服务器域名或IP地址 */
    @SerializedName("domain")
    private String domain;

    /** SIP服务器端口 */
    @SerializedName("port")
    private int port;

    /** SIP号码 */
    @SerializedName("sipnum")
    private String sipnum;

    /** SIP号码密码 */
    @SerializedName("sippwd")
    private String sippwd;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getSipNum() {
        return sipnum;
    }

    public void setSipNum(String sipnum) {
        this.sipnum = sipnum;
    }

    public String getSipPwd() {
        return sippwd;
    }

    public void setSipPwd(String sippwd) {
        this.sippwd = sippwd;
    }

    /**
     * Null or empty text gives null. The String fields have no initial values, so missing keys
     * read back as null and a missing port reads as 0.
     */
    public static SipServer fromJson(String json)
    {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        return gson.fromJson(json, SipServer.class);
    }
}
