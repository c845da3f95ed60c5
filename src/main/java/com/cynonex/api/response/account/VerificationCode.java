/*
 * Holds a verification code read from the JSON key mcode; it stays an empty string when the key is
 * absent.
 */
package com.cynonex.api.response.account;

import com.google.gson.annotations.SerializedName;

/**
 * 验证码
 */
public class VerificationCode {

    /** 手机验证码*/
    @SerializedName("mcode")
    private String code = "";

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
