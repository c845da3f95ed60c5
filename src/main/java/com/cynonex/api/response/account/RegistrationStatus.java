/*
 * Carries whether an account is registered, read from the boolean key acc_isreg; a missing key
 * reads as false.
 */
package com.cynonex.api.response.account;

import com.google.gson.annotations.SerializedName;

/**
 * 账户注册状态
 */
public class RegistrationStatus {

    /** 用户是否已经注册, 取值:true(已注册), false(未注册) */
    @SerializedName("acc_isreg")
    private boolean registered;

    public boolean getRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }
}
