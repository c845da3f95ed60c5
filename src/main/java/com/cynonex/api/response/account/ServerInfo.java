/*
 * Groups server settings from JSON into four nested parts: SIP account and host, object storage
 * access, cloud host, and push config. Gson fills all of them in one pass when this object is
 * parsed. A key missing from the JSON makes its getter return null, so callers should check each
 * part before use.
 */
package com.cynonex.api.response.account;

import com.google.gson.annotations.SerializedName;

/**
 * 服务器信息
 */
public class ServerInfo {

    /** SIP服务器信息 */
    @SerializedName("sip")
    private SipServer sip;

    /** 云端对象存储信息 */
    @SerializedName("storage")
    private StorageServer storage;

    /** 云服务器地址 */
    @SerializedName("cloud")
    private ServerAddress cloud;

    /** 推送服务信息 */
    @SerializedName("push")
    private PushConfig push;

    public SipServer getSip() {
        return sip;
    }

    public void setSip(SipServer sip) {
        this.sip = sip;
    }

    public StorageServer getStorage() {
        return storage;
    }

    public void setStorage(StorageServer storage) {
        this.storage = storage;
    }

    public ServerAddress getCloud() {
        return cloud;
    }

    public void setCloud(ServerAddress cloud) {
        this.cloud = cloud;
    }

    public PushConfig getPush() {
        return push;
    }

    public void setPush(PushConfig push) {
        this.push = push;
    }
}
