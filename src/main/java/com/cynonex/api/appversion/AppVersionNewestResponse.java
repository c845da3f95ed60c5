package com.cynonex.api.appversion;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer of version/android: whether a newer app version is offered, and its details. It is
 * Serializable because it is handed to the upgrade screens in a Bundle.
 */
public class AppVersionNewestResponse implements Serializable {

    /**
     * Kept fixed so that an instance written before a field change can still be read back; change
     * it only when the old form must be refused.
     */
    private static final long serialVersionUID = 1L;

    /** Not 0 when an upgrade is offered. */
    @SerializedName("status")
    private int status;
    /** 0 when the installed version is already the latest. */
    @SerializedName("update_flag")
    private int updateFlag;
    /**
     * A string here, unlike the int version_code of AppVersionInfo, so parse it before comparing
     * it as a number.
     */
    @SerializedName("version_code")
    private String versionCode;
    @SerializedName("update_type")
    private int updateType;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("download_url")
    private String downloadUrl;

    public int getStatus() {
        return status;
    }

    public int getUpdateFlag() {
        return updateFlag;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public int getUpdateType() {
        return updateType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
