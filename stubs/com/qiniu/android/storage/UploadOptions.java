/*
 * Stand-in for the Qiniu storage SDK's per-upload options.
 */
package com.qiniu.android.storage;

import java.util.Map;

public final class UploadOptions {

    /** Extra parameters sent with the upload. */
    final Map<String, String> params;
    /** Content type of the upload; null sends application/octet-stream. */
    final String mimeType;
    /** Whether a CRC32 of the file is sent along for the server to check. */
    final boolean checkCrc;
    final UpProgressHandler progressHandler;
    final UpCancellationSignal cancellationSignal;

    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        this.params = params;
        this.mimeType = mimeType;
        this.checkCrc = checkCrc;
        this.progressHandler = progressHandler;
        this.cancellationSignal = cancellationSignal;
    }
}
