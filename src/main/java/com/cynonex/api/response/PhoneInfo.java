/*
 * Carries one phone number read from the JSON key phonenum; it stays an empty string when the key
 * is absent.
 */
package com.cynonex.api.response;

import com.google.gson.annotations.SerializedName;

/*
 * 手机号信息
 */
public class PhoneInfo {

    /** 手机号 */
    @SerializedName("phonenum")
    private String phoneNum = "";

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
