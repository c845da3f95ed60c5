/*
 * Shared constants; ApiRequest puts VERSION in the URL path right after host and port.
 */
package com.cynonex.api;

public class ApiConfig {

    public static final String LOG_TAG = "WeijuApi";

    public static final String HOST = "203.0.113.10";
    public static final int PORT = 8888;

    public static final String VERSION = "V1.1";
}
