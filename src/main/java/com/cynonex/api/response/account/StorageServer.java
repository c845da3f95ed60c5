/*
 * Holds object storage settings read from JSON: a domain, a bucket name, and the values ak and sk,
 * each taken from the key of the same name.
 */
package com.cynonex.api.response.account;

import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

/**
 * 云端对象存储信息
 *
 */
public class StorageServer {

    /** 访问域名 */
    @SerializedName("domain")
    private String domain;

    /** 空间名 */
    @SerializedName("bucket")
    private String bucket;

    /** 访问密钥 */
    @SerializedName("ak")
    private String ak;

    /** 加签密钥 */
    @SerializedName("sk")
    private String sk;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    /**
     * None of the four String fields has an initial value, so each getter returns null when its
     * key was absent.
     */
    public String getAk() {
        return ak;
    }

    public void setAk(String ak) {
        this.ak = ak;
    }

    public String getSk() {
        return sk;
    }

    public void setSk(String sk) {
        this.sk = sk;
    }

    /**
     * Null or empty text gives null; malformed JSON makes Gson throw JsonSyntaxException.
     */
    public static StorageServer fromJson(String json)
    {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        return gson.fromJson(json, StorageServer.class);
    }
}
