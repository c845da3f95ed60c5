/*
 * Builds an upload token for the object storage from the stored storage-server settings by signing
 * a one-hour policy with HMAC-SHA1. Missing settings, or a failure at any step, are logged and
 * give null.
 */
package com.fenvinex.ezhan.resident.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.cynonex.api.response.account.StorageServer;
import com.fenvinex.ezhan.resident.WeijuApplication;
import com.fenvinex.ezhan.resident.settings.ConfigStore;

import org.json.JSONException;
import org.json.JSONObject;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Upload token for the cloud object storage, made from the storage settings the server sent
 * (bucket, access key, secret key): accessKey:urlsafeBase64(hmacSha1(sk, policy)):policy, where
 * policy is urlsafeBase64 of {"scope":bucket,"deadline":now+1h}.
 */
public class UploadUtils {

    private static final String TAG = UploadUtils.class.getSimpleName();

    /**
     * Added to the current Unix time in seconds, so a current time of 1000 gives a deadline of
     * 4600.
     */
    private static final long TOKEN_LIFETIME_SECONDS = 3600L;

    /** The token, or null when no storage settings are stored. */
    public static String getUploadToken() {
        StorageServer server = ConfigStore.getStorageServerInfo(WeijuApplication.getInstance());
        // Access key, secret key and bucket must all be non-empty; if any one is missing the
        // result is null.
        if (server == null || TextUtils.isEmpty(server.getAk()) || TextUtils.isEmpty(server.getSk())
                || TextUtils.isEmpty(server.getBucket())) {
            FileLogger.logWarn(TAG, "no storage server info");
            return null;
        }
        try {
            JSONObject policy = new JSONObject();
            policy.put("scope", server.getBucket());
            // The deadline is in seconds, not milliseconds: currentTimeMillis is divided by 1000
            // before the lifetime is added.
            policy.put("deadline", System.currentTimeMillis() / 1000L + TOKEN_LIFETIME_SECONDS);
            String encodedPolicy = urlSafeBase64(policy.toString().getBytes("UTF-8"));
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(server.getSk().getBytes("UTF-8"), "HmacSHA1"));
            // The signature is computed over the encoded policy text, not the raw JSON, and that
            // same encoded text is appended as the token's last part.
            String sign = urlSafeBase64(mac.doFinal(encodedPolicy.getBytes("UTF-8")));
            return server.getAk() + ":" + sign + ":" + encodedPolicy;
        } catch (JSONException | java.io.UnsupportedEncodingException | java.security.GeneralSecurityException e) {
            FileLogger.logException(TAG, e);
            return null;
        }
    }

    private static String urlSafeBase64(byte[] data) {
        // URL_SAFE swaps + and / for - and _, and NO_WRAP keeps the output on one line, so the
        // token contains no line breaks.
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
