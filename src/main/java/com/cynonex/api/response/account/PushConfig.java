/*
 * Wraps the push server settings found under the JSON key pripush. These settings are a domain, a
 * port and an app id, held in the inner PushServer. It can be built by fromJson or filled from
 * ServerInfo's push key, and Gson fills the nested PushServer in the same pass.
 */
package com.cynonex.api.response.account;

import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

/**
 * 推送服务器配置参数
 *
 */
public class PushConfig {

    /** 推送服务器 */
    @SerializedName("pripush")
    private PushServer pushServer;

    public PushServer getPushServer() {
        return pushServer;
    }

    public void setPushServer(PushServer pushServer) {
        this.pushServer = pushServer;
    }

    /**
     * Returns null for null or empty input. A JSON object without pripush yields a PushConfig
     * whose getPushServer() returns null.
     */
    public static PushConfig fromJson(String json)
    {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        return gson.fromJson(json, PushConfig.class);
    }

    /**
     * 推送服务器地址信息
     */
    public class PushServer {

        /** 域名或IP地址 */
        @SerializedName("domain")
        private String domain;

        /** 端口 */
        @SerializedName("port")
        private int port;

        /** app id */
        @SerializedName("appid")
        private int appid;

        public String getDomain() {
            return domain;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        /**
         * Port and appid are ints, so missing keys read as 0, while a missing domain reads as
         * null.
         */
        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public int getAppid() {
            return appid;
        }

        public void setAppid(int appid) {
            this.appid = appid;
        }
    }
}
