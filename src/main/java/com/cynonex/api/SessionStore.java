/*
 * Persists server address and port, signing type and key, and account key and token in one
 * app-private SharedPreferences file. init2 must run first, as ApiFacade.init does; until then
 * every save is logged and dropped and every read returns its default. Each write commits
 * synchronously, and clear2 wipes all keys at once. The private put and get helpers hold that null
 * check, so the public save and load pairs need none.
 */
package com.cynonex.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SessionStore {

    private static final String PREFS_NAME = "weiju_api_pref";

    private static final String KEY_CLOUD_ADDRESS = "weiju.pref.key.cloud.address";
    private static final String KEY_CLOUD_PORT    = "weiju.pref.key.cloud.port";

    private static final String KEY_SIGN_TYPE    = "weiju.pref.key.sign.type";
    private static final String KEY_SIGN_VALUE   = "weiju.pref.key.sign.value";

    private static final String KEY_ACCOUNT_KEY   = "weiju.pref.key.account.key";
    private static final String KEY_ACCOUNT_TOKEN = "weiju.pref.key.account.token";

    private static SessionStore instance = null;
    private SharedPreferences prefs = null;

    /**
     * Lazily created and not tied to a context; one instance holds the prefs handle for the whole
     * process.
     */
    public static SessionStore getInstance() {
        if(instance == null) {
            instance = new SessionStore();
        }
        return instance;
    }

    /**
     * Calling it again just rebinds to the same named file.
     */
    public void init2(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }


    /**
     * Removes the signing, account and server entries together.
     */
    public void clear2(){
        if(prefs == null){
            ApiLog.logError(ApiConfig.LOG_TAG, "clear prefrence error, please call "
                    + "'EvApiSession.instance().init(context)'");
        }else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.clear();
            editor.commit();
        }

    }


    private void putString(String key, String value) {
        if(prefs == null) {
            ApiLog.logError(ApiConfig.LOG_TAG, "set prefrence error, please call "
                            + "'EvApiSession.instance().init(context)', key:" + key
                            + " value:" + value);
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes before returning, so a value saved here is already persisted when the call
        // ends.
        editor.commit();
    }

    private String getString(String key, String defaultValue) {
        String value = defaultValue;
        if(prefs == null) {
            ApiLog.logError(ApiConfig.LOG_TAG,
                    "get prefrence error, please call 'EvApiSession.instance().init(context)', key:" + key);
            return value;
        }
        value = prefs.getString(key, defaultValue);
        return value;
    }

    private void putInt(String key, int value) {
        if(prefs == null) {
            ApiLog.logError(ApiConfig.LOG_TAG, "set prefrence error, please call "
                    + "'EvApiSession.instance().init(context)', key:" + key
                    + " value:" + value);
            return;
        }
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    private int getInt(String key, int defaultValue) {
        int value = defaultValue;
        if(prefs == null) {
            ApiLog.logError(ApiConfig.LOG_TAG, "get prefrence error, please call 'EvApiSession.instance().init(context)', key:" + key);
            return value;
        }
        value = prefs.getInt(key, defaultValue);
        return value;
    }

    public void saveSignKey(int type, String key) {
        putInt(KEY_SIGN_TYPE, type);
        putString(KEY_SIGN_VALUE, key);
    }

    /**
     * Returns null when no type was saved, so it defaults to TYPE_0, or when the key is empty.
     * This avoids a signer whose sign would only return an empty string.
     */
    public RequestSigner loadSignKey() {
        int  type = getInt(KEY_SIGN_TYPE, RequestSigner.TYPE_0);
        String key = getString(KEY_SIGN_VALUE, "");
        if((type == RequestSigner.TYPE_0) || TextUtils.isEmpty(key)) {
            return null;
        }

        return new RequestSigner(type, key);
    }


    public void saveAccountKey(String key) {
        // Null is stored as an empty string, so getAccountKey cannot tell a cleared key from one
        // never saved.
        putString(KEY_ACCOUNT_KEY, (key == null) ? "" : key);
    }
    public String getAccountKey() {
        return getString(KEY_ACCOUNT_KEY, "");
    }
    public void saveAccountToken(String key) {
        putString(KEY_ACCOUNT_TOKEN, (key == null) ? "" : key);
    }
    public String getAccountToken() {
        return getString(KEY_ACCOUNT_TOKEN, "");
    }

    public void saveCloudAddress(String address) {
        // Empty addresses are ignored, so an earlier address stays.
        if (!TextUtils.isEmpty(address)) {
            putString(KEY_CLOUD_ADDRESS, address);
        }
    }
    public String getCloudAddress() {
        return getString(KEY_CLOUD_ADDRESS, "");
    }
    public void saveCloudPort(int port) {
        // Zero or negative ports are ignored; getCloudPort returns 0 when none was saved.
        if (port > 0) {
            putInt(KEY_CLOUD_PORT, port);
        }
    }
    public int getCloudPort() {
        return getInt(KEY_CLOUD_PORT, 0);
    }
}
