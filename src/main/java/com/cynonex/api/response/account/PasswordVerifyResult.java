/*
 * Reports a password check result code and a retry_time value, read from the keys verifypwd_ret
 * and retry_time; both read as 0 when missing.
 */
package com.cynonex.api.response.account;

import com.google.gson.annotations.SerializedName;

/**
 * 账户密码校验结果
 */
public class PasswordVerifyResult {
    /** 密码校验结果 */
    @SerializedName("verifypwd_ret")
    private int verifypwdRet;

    /** 重试次数 */
    @SerializedName("retry_time")
    private int retryTime;

    public int getVerifypwdRet() {
        return verifypwdRet;
    }

    public int getRetryTime() {
        return retryTime;
    }
}
