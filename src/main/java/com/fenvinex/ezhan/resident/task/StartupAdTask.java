/*
 * For command 481, asks the server for a startup advertisement sized from the argument bundle. It
 * then downloads the file at the returned URL to the advertisement cache path and records that URL
 * in the main settings once the file is in place. The callback fills adResponse and result during
 * attachTask, and downloadStartupAd() reads both straight after. A failed download gives code 521,
 * and an empty path or URL gives code 514.
 */
package com.fenvinex.ezhan.resident.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cynonex.api.request.AdvertisementRequest;
import com.cynonex.api.response.StartAd;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.utils.FileStorageUtils;
import com.fenvinex.ezhan.resident.utils.NetworkUtils;

import java.io.File;

public class StartupAdTask  extends BaseLoader {

    private static final String TAG = StartupAdTask.class.getCanonicalName();

    StartAd adResponse;

    public StartupAdTask(Context context, Bundle args) {
        super(context, args);
    }

    @Override
    public void handleCommand(int result) {
        switch (result) {
            case 481:
                downloadStartupAd();
                break;
        }
    }

    private void downloadStartupAd() {
        requestStartupAd();
        // If the request step failed, its result is kept and no download is tried.
        if (result.isValid()) {
            String startupUrl = adResponse.getUrl();
            String path = FileStorageUtils.getAdvertisementCachePath(startupUrl);
            // The cache path is derived from the URL; if either is empty, nothing is downloaded.
            if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(startupUrl)) {
                File file = new File(path);
                boolean downloadFinished = downloadFile(startupUrl,
                        file.getParent(), file.getName(), false);
                if (downloadFinished) {
                    result = new ResultException(1);
                    SettingsStore.putMainSetting(context,
                            "key.advertisement.startup.url", startupUrl);
                } else {
                    result = new ResultException(521,
                            "download startup ad error.");
                }
            } else {
                result = new ResultException(514);
            }
        }
    }

    private void requestStartupAd() {
        if (args == null) {
            result = new ResultException(516);
        } else {
            int width = 0;
            int height = 0;

            // A missing width or height stays 0 and is sent as such.
            if (args.containsKey("extra.width")) {
                width = args.getInt("extra.width");
            }

            if (args.containsKey("extra.height")) {
                height = args.getInt("extra.height");
            }
            // Set before the request; StartupAdCallback clears it when data arrives.
            success = true;
            AdvertisementRequest request = new AdvertisementRequest(width, height);
            request.addDataCallback(new StartupAdCallback(this, request));
            attachTask(request);
        }
    }

    private boolean downloadFile(String adUrl, String consoleFilePath,
                                 String fileName, boolean forceNet) {
        int result = NetworkUtils.download(adUrl, consoleFilePath, fileName, forceNet);
        // a result of -2 gets one more attempt
        if (result == -2) {
            result = NetworkUtils.download(adUrl, consoleFilePath, fileName, forceNet);
        }

        // A download result of 1 or 0 counts as done; any other value, including a second -2, is a
        // failure.
        return result == 1 || result == 0;
    }
}
