/*
 * Holds the feedback, about and life-page URLs parsed from JSON. Only getters are exposed, so the
 * values come from Gson or fromJson, and each defaults to "" when its key is missing.
 */
package com.cynonex.api.response.account;

import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

/**
 * APP相关链接
 */
public class AppLinks {

    /** 意见反馈 */
    @SerializedName("feedback_url")
    private String feedbackUrl = "";

    /** 关于 */
    @SerializedName("about_url")
    private String aboutUrl = "";

    /** 生活页地址 */
    @SerializedName("lifepage_url")
    @Deprecated
    private String lifepageUrl = "";

    public String getFeedbackUrl() {
        return feedbackUrl;
    }

    public String getAboutUrl() {
        return aboutUrl;
    }

    public String getLifepageUrl() {
        return lifepageUrl;
    }

    @Override
    public String toString() {
        // With only feedback_url "f" and about_url "a" present, this gives "feedback url:f, about
        // url:a, lifepage url:".
        return "feedback url:" + feedbackUrl + ", about url:" + aboutUrl + ", lifepage url:" + lifepageUrl;
    }

    /**
     * Returns null for null or empty text; otherwise returns the object Gson parsed.
     */
    public static AppLinks fromJson(String json)
    {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        return gson.fromJson(json, AppLinks.class);
    }
}
