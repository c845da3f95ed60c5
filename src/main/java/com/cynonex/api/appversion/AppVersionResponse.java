package com.cynonex.api.appversion;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The release file: the latest version code and the list of released versions.
 */
public class AppVersionResponse {

    @SerializedName("latest_version_code")
    private int latestVersionCode;
    /**
     * Null, not an empty list, when the key is missing, so callers check it before iterating.
     */
    @SerializedName("versions")
    private List<AppVersionInfo> versions;

    public int getLatestVersionCode() {
        return latestVersionCode;
    }

    public List<AppVersionInfo> getVersions() {
        return versions;
    }
}
