/*
 * Stand-in for the Qiniu storage SDK's cancellation check, asked between the chunks of an upload.
 */
package com.qiniu.android.storage;

public interface UpCancellationSignal {

    boolean isCancelled();
}
