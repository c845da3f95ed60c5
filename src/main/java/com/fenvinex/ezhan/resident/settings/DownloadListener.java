/*
 * Callback pair that ApkDownloader uses to report percent progress and the final result.
 */
package com.fenvinex.ezhan.resident.settings;

import com.fenvinex.ezhan.resident.account.ResultException;

/**
 * 下载监听器
 */
public interface DownloadListener {
    void onProgress(int progress);

    void onComplete(ResultException result);
}
