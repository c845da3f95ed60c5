/*
 * Gson-mapped media resource with a type string from res_type and a URL from res_url, both "" when
 * absent. toString prints both under the label MediaResResp.
 */
package com.cynonex.media;

import com.google.gson.annotations.SerializedName;

public class MediaRes {

    @SerializedName("res_type")
    private String resType = "";
    @SerializedName("res_url")
    private String resUrl = "";

    public String getResType() {
        return resType;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    @Override
    public String toString() {
        return "MediaResResp [resType=" + resType + ", resUrl=" + resUrl + "]";
    }

}
