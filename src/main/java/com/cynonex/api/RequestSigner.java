/*
 * Builds the sign query parameter for authenticated requests from a numeric type and a secret key.
 * sign runs md5Hex over the account key, timestamp and token together with md5Hex of the key. It
 * then appends a three-digit checksum of that hash and one hex digit for the type.
 */
package com.cynonex.api;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class RequestSigner {

    /**
     * Type 0 means no signing; sign returns an empty string for it.
     */
    public static final int TYPE_0  = 0x0;
    public static final int TYPE_1  = 0x1;
    public static final int TYPE_2  = 0x2;
    public static final int TYPE_3  = 0x3;

    public static final String PRODUCT_TAG = "WEIJU-STAR-NET";

    private final int CHECKSUM_WIDTH = 3;
    private final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5',
                                       '6', '7', '8', '9', 'A', 'B',
                                       'C', 'D', 'E', 'F'};

    private int signType = TYPE_0;
    private String signKey = "";

    public RequestSigner(int type, String key) {
        signType = type;
        signKey = key;
    }

    public int getSignType() {
        return this.signType;
    }

    public String getSignKey() {
        return this.signKey;
    }

    /**
     * Result layout: 16 hex characters of hash, 3 checksum digits, then the type digit (1 for
     * TYPE_1), 20 characters in all.
     */
    public String sign(String accKey, String timestamp, String token) {
        String sign = "";
        if(signType == TYPE_0 || TextUtils.isEmpty(signKey)) {
            return  sign;
        }
        accKey = (accKey == null) ? "" : accKey;
        timestamp = (timestamp == null) ? "" : timestamp;
        token = (token == null) ? "" : token;
        signKey = (signKey == null) ? "" : signKey;
        String signHash = md5Hex(accKey + timestamp + token + md5Hex(signKey));
        sign = signHash + checksumUtf8(signHash, 3) + String.valueOf(HEX_DIGITS[signType & 0x0F]);
        return  sign;
    }

    private String checksum(byte[] data, int width) {
        if(width <= 0) {
            width = CHECKSUM_WIDTH;
        }
        int cksum = 0;
        for (int i = 0; i < data.length; i++) {
            int value = (int)data[i] & 0xFF;
            cksum += value;
        }
        // Each hash character lies between 0 and F, byte values 48 to 70, so 16 of them sum to
        // between 768 and 1120, that is 0x300 to 0x460. Width 3 therefore always suffices here.
        return String.format("%0" + width + "x", cksum).toUpperCase();
    }

    private String checksumUtf8(String value, int width) {
        String cksum = "";
        try {
            cksum = checksum(value.getBytes("UTF-8"), width);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cksum;
    }

    private String md5Hex(String source) {
        String md5Str = null;
        try {
            // Uses the platform default charset, while the checksum uses explicit UTF-8; for ASCII
            // input the bytes are the same.
            byte[] strTemp = source.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended to int before the shift, but masking with 0xf still
                // leaves only the high nibble.
                str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
                str[k++] = HEX_DIGITS[byte0 & 0xf];
            }
            // Keeps hex characters 8 to 23 of the 32, the middle 16; the result is null if hashing
            // throws.
            md5Str = new String(str).substring(8, 24);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  md5Str;
    }
}
