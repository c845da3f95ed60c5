/*
 * Stand-in for the Qiniu storage SDK's progress callback (fraction sent, 0.0 to 1.0, on the main
 * thread).
 */
package com.qiniu.android.storage;

public interface UpProgressHandler {

    void progress(String key, double percent);
}
