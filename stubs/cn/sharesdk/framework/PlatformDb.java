/*
 * Stand-in for ShareSDK's per-platform store of the signed-in user's data. Since the stand-in
 * platforms never sign anyone in, it holds nothing unless something was put there.
 */
package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.HashMap;

public class PlatformDb {

    private final HashMap<String, Object> data = new HashMap<String, Object>();

    /** The stored user data as JSON text. */
    public synchronized String exportData() {
        return new JSONObject(data).toString();
    }

    synchronized void removeAccount() {
        data.clear();
    }
}
