/*
 * Holds one released version as Gson reads it from the release file. Each field is filled from the
 * JSON key in its @SerializedName and is exposed through a plain getter and setter. A key missing
 * from the JSON leaves the field at its default, which is 0 for the ints and null for the strings.
 */
package com.cynonex.api.appversion;

import com.google.gson.annotations.SerializedName;

/**
 * One released version in the release file.
 */
public class AppVersionInfo {

    /**
     * versionCode is an int here, while AppVersionNewestResponse keeps version_code as a String,
     * so the two can't be compared without parsing.
     */
    @SerializedName("version_code")
    private int versionCode;
    @SerializedName("version_name")
    private String versionName;
    @SerializedName("description")
    private String description;
    @SerializedName("download_url")
    private String downloadUrl;
    @SerializedName("release_date")
    private String releaseDate;
    @SerializedName("update_type")
    private int updateType;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }
}
