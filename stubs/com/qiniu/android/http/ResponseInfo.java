/*
 * Stand-in for the Qiniu storage SDK's upload outcome: the HTTP status of the upload (or a
 * negative code when it never got an answer) and the error text.
 */
package com.qiniu.android.http;

public final class ResponseInfo {

    /** The upload could not reach the storage server. */
    public static final int NetworkError = -1;
    /** The upload was cancelled through its UpCancellationSignal. */
    public static final int Cancelled = -2;
    /** The file could not be read. */
    public static final int InvalidFile = -3;
    /** The upload was called with a missing argument (e.g. no token). */
    public static final int InvalidArgument = -4;

    public final int statusCode;
    public final String error;
    public final String host;

    public ResponseInfo(int statusCode, String error, String host) {
        this.statusCode = statusCode;
        this.error = error;
        this.host = host;
    }

    public boolean isNetworkBroken() {
        return statusCode == NetworkError;
    }

    @Override
    public String toString() {
        return "ResponseInfo{statusCode=" + statusCode + ", error=" + error + ", host=" + host + "}";
    }
}
