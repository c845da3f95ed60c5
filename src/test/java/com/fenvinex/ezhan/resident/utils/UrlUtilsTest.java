/*
 * Checks that UrlUtils.parseQueryParams splits a scanned URL's query into a map. Values are
 * percent-decoded, so %2b becomes +, and a key with no '=' maps to an empty string.
 */
package com.fenvinex.ezhan.resident.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UrlUtilsTest {

    @Test
    public void scannedCodeGivesTypeAndDecodedValue() throws Exception {
        Map<String, String> params = UrlUtils.parseQueryParams("http://weiju.example/s?type=1&str=dev%2b01&flag");
        assertEquals("1", params.get("type"));
        assertEquals("dev+01", params.get("str"));
        assertEquals("", params.get("flag"));
    }
}
