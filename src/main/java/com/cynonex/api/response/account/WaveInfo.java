/*
 * Holds the waves data from JSON: the one_key and reg_face text, a wave_version string and an md5
 * string. Only md5 starts as an empty string, so the other three read null when their keys are
 * missing.
 */
package com.cynonex.api.response.account;

import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

/**
 * waves 信息
 */
public class WaveInfo {

    /** 一键模块信息 */
    @SerializedName("one_key")
    private String oneKey;
    /** 人脸识别信息 */
    @SerializedName("reg_face")
    private String regFace;
    /**
     * wave_version has no doc comment. It is read as text, so a version such as "1.2" stays a
     * String and is never compared as a number here.
     */
    @SerializedName("wave_version")
    private String waveVersion;
    /** MD5值*/
    @SerializedName("md5")
    private String md5 = "";

    public String getOneKey() {
        return oneKey;
    }

    public void setOneKey(String oneKey) {
        this.oneKey = oneKey;
    }

    public String getRegFace() {
        return regFace;
    }

    public void setRegFace(String regFace) {
        this.regFace = regFace;
    }

    public String getWaveVersion() {
        return waveVersion;
    }

    public void setWaveVersion(String waveVersion) {
        this.waveVersion = waveVersion;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * Null or empty input gives null instead of an empty WaveInfo.
     */
    public static WaveInfo fromJson(String json)
    {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        return gson.fromJson(json, WaveInfo.class);
    }

}
