/*
 * Loader for app version commands. Command 369 runs checkVersion, which sends a newest-version
 * request built from the extra.version.versioncode argument; VersionListCallback then fills
 * versionList and result. fetchRelease instead requests a release file, and ReleaseFileCallback
 * fills releaseFile, from which fetchRelease builds latestVersion.
 */
package com.fenvinex.ezhan.resident.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cynonex.api.appversion.AppVersionNewestRequest;
import com.cynonex.api.appversion.AppVersionRequest;
import com.cynonex.api.appversion.AppVersionInfo;
import com.cynonex.api.appversion.AppVersionNewestResponse;
import com.cynonex.api.appversion.AppVersionResponse;
import com.fenvinex.ezhan.resident.account.ResultException;

public class VersionTask extends BaseLoader {

    public VersionTask(Context context, Bundle args) {
        super(context, args);
    }

    public AppVersionInfo latestVersion;
    public AppVersionNewestResponse versionList;

    AppVersionResponse releaseFile;

    @Override
    public void handleCommand(int command) {
        // Any command other than 369 leaves all state unchanged.
        switch (command) {
            case 369:
                checkVersion();
                break;
        }
    }


    private void checkVersion() {
        // A missing args bundle and a missing key both give code 515 without sending a request.
        if (args == null || !args.containsKey("extra.version.versioncode")) {
            result = new ResultException(515, "please input version code");
            return;
        }

        AppVersionNewestRequest request =
                new AppVersionNewestRequest(args.getString("extra.version.versioncode"));

        request.addDataCallback(new VersionListCallback(this, request));
        attachTask(request);
    }


    private void fetchRelease() {
        AppVersionRequest request = new AppVersionRequest("http://updates.example:8804/APP/android/release.txt");

        request.addDataCallback(new ReleaseFileCallback(this, request));
        attachTask(request);
        if (!result.isValid()) {
            return;
        }

        latestVersion = new AppVersionInfo();
        latestVersion.setVersionCode(releaseFile.getLatestVersionCode());
        // result starts at 770 and becomes 1 only when an entry's version code equals the file's
        // latest code. For example, latest 12 with entries 11 and 12 copies entry 12, while
        // entries 10 and 11 leave the result at 770.
        result = new ResultException(770);
        // copy the release entry that matches the latest version code
        for (AppVersionInfo item : releaseFile.getVersions()) {
            if (item.getVersionCode() != latestVersion.getVersionCode()) continue;
            latestVersion.setVersionName(item.getVersionName());
            latestVersion.setDescription(item.getDescription());
            latestVersion.setDownloadUrl(item.getDownloadUrl());
            latestVersion.setReleaseDate(item.getReleaseDate());
            latestVersion.setUpdateType(item.getUpdateType());
            result = new ResultException(1);
            break;
        }

        // A matched entry without a download URL turns the result into 771.
        if (result.isValid() && TextUtils.isEmpty(latestVersion.getDownloadUrl())) {
            result = new ResultException(771);
        }
    }
}
