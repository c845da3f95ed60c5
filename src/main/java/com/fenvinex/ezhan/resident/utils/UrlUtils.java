package com.fenvinex.ezhan.resident.utils;

import android.text.TextUtils;

import com.cynonex.api.response.account.StorageServer;
import com.fenvinex.ezhan.resident.WeijuApplication;
import com.fenvinex.ezhan.resident.settings.ConfigStore;

/**
 * Turns a storage key, as the server hands it out, into the address to load it from.
 */
public class UrlUtils {

    /**
     * The storage domain followed by the key. A value that already has a scheme, an empty value,
     * or no storage server configured, gives the value back unchanged.
     */
    public static String toFullUrl(String path) {
        if (TextUtils.isEmpty(path) || path.contains("://")) {
            return path;
        }
        StorageServer server = ConfigStore.getStorageServerInfo(WeijuApplication.getInstance());
        if (server == null || TextUtils.isEmpty(server.getDomain())) {
            return path;
        }
        return server.getDomain() + path;
    }
}
