/*
 * Pins the signature format of RequestSigner by rebuilding the expected value inside the test with
 * plain MD5, so a change in the signer's format makes the test fail.
 */
package com.cynonex.api;

import static org.junit.Assert.assertEquals;

import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RequestSignerTest {

    /** Middle 16 upper-case hex digits of the MD5, as the signer uses them. */
    private static String md5Mid(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
            hex.append(String.format("%02X", b & 0xFF));
        }
        // Hex digits 8 to 23 are bytes 4 to 11 of the 16-byte digest.
        return hex.substring(8, 24);
    }

    @Test
    public void signIsHashThenChecksumThenType() throws Exception {
        String hash = md5Mid("acc" + "1700000000" + "tok" + md5Mid("secret"));
        int sum = 0;
        for (char c : hash.toCharArray()) {
            sum += c;
        }
        // Each of the 16 hex digits is a char from 48 to 70, so the sum lies between 768 and 1120,
        // which is hex 300 to 460 and always three digits; the final "2" is the type.
        String expected = hash + String.format("%03X", sum) + "2";

        assertEquals(expected, new RequestSigner(RequestSigner.TYPE_2, "secret").sign("acc", "1700000000", "tok"));
    }

    @Test
    public void noSignatureForTypeZeroOrEmptyKey() {
        assertEquals("", new RequestSigner(RequestSigner.TYPE_0, "secret").sign("acc", "1", "tok"));
        // Either type 0 or an empty key gives an empty signature.
        assertEquals("", new RequestSigner(RequestSigner.TYPE_1, "").sign("acc", "1", "tok"));
    }
}
