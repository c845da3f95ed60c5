/*
 * Holds a host and port read from the keys domain and port; ServerInfo uses it for its cloud
 * entry. A missing domain stays null and a missing port stays 0.
 */
package com.cynonex.api.response.account;

import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

/**
 * 服务器地址信息
 */
public class ServerAddress {

    /** 域名或IP地址 */
    @SerializedName("domain")
    private String domain;

    /** 端口 */
    @SerializedName("port")
    private int port;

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

    /**
     * Null or empty text gives null. Otherwise Gson fills the fields, ignores keys it does not
     * know, and throws JsonSyntaxException on malformed input.
     */
    public static ServerAddress fromJson(String json)
    {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        return gson.fromJson(json, ServerAddress.class);
    }
}
