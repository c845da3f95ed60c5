package com.cynonex.api.unlock;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of openlock/regface: where to download the wave file, and its MD5.
 */
public class UnlockRegfaceResponse {

    @SerializedName("url")
    private String url;
    /**
     * Defaults to "" while url stays null when its key is missing. Nothing here checks the hash.
     */
    @SerializedName("md5")
    private String md5 = "";

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }
}
