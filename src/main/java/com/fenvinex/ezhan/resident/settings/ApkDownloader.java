/*
 * Downloads the new APK from the URL in a version response into one fixed file, on whatever thread
 * runs it. run deletes any earlier file, creates the temp directory and calls download. download
 * streams the body in 4 KB chunks and reports each rise in whole percent to the listener. It also
 * records a ResultException code. cancel may be called from another thread, and the copy loop
 * checks it before each write. run ends by passing the final result to the listener's onComplete,
 * if a listener was given.
 */
package com.fenvinex.ezhan.resident.settings;

import com.cynonex.api.appversion.AppVersionNewestResponse;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.utils.FileLogger;
import com.fenvinex.ezhan.resident.utils.FileStorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 文件下载器
 */
public class ApkDownloader implements Runnable {

    private static final String TAG = ApkDownloader.class.getCanonicalName();
    private static final String APK_FILE_NAME = "new.apk";
    private static final String TEMP_DIR = FileStorageUtils.getFenvinexDirectory() + "temp/";
    /**
     * Public so other code can find the finished file; each run deletes and rewrites this same
     * path.
     */
    public static final String APK_PATH = TEMP_DIR + APK_FILE_NAME;

    private DownloadListener listener;
    private AppVersionNewestResponse versionInfo;
    /**
     * Outcome of the last run. download sets it to code 1 at the start, replaces it on cancel or
     * on an error, and run passes it to onComplete.
     */
    private ResultException result;

    /**
     * Set by cancel on one thread and read by the copy loop on another; AtomicBoolean makes the
     * change visible across threads.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean(false);

    public ApkDownloader(AppVersionNewestResponse remoteVersion, DownloadListener listener) {
        this.versionInfo = remoteVersion;
        this.listener = listener;
    }

    @Override
    public void run() {
        File file = new File(APK_PATH);
        if (file.exists()) {
            // Removes the file from any earlier run before a new one is written.
            file.delete();
        }
        try {
            // mkdirs is needed because FileOutputStream cannot create missing directories.
            // download catches its own exceptions, so this catch only maps failures from the setup
            // above to code 514.
            file.getParentFile().mkdirs();
            download();
        } catch (Exception e) {
            result = new ResultException(514);
        }
        if (listener != null) {
            listener.onComplete(result);
        }
    }

    private void download() {
        // Last percentage sent to the listener, so onProgress is called only when the whole
        // percent rises, at most about 100 times.
        int down_step = 0;
        try {
            // Stays the result if the loop reaches end of stream without cancel or error.
            result = new ResultException(1);
            URL url = new URL(this.versionInfo.getDownloadUrl());
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(3000);

            // Content length from the response, used only as the divisor for progress.
            int fileLength = connection.getContentLength();
            InputStream is = connection.getInputStream();
            byte[] buffer = new byte[1024 * 4];

            OutputStream os = new FileOutputStream(APK_PATH);
            int read;
            int total = 0;

            while ((read = is.read(buffer)) != -1) {
                // Checked before each write, so after cancel the chunk just read is dropped, the
                // partial file is closed and the result becomes 772.
                if (cancelled.get()) {
                    result = new ResultException(772);
                    break;
                }
                os.write(buffer, 0, read);
                total += read;
                // Computed in long so total * 100 cannot overflow int for files above about 21 MB.
                // For example, 409600 of 1024000 bytes gives 40.
                int step = (int) (total * 100L / fileLength);
                if (step > down_step) {
                    down_step = step;
                    if (this.listener != null) {
                        this.listener.onProgress(down_step);
                    }
                }
            }

            os.close();
            is.close();

        } catch (ConnectException e) {
            // Each failure is logged and mapped to its own code with the exception text.
            // ConnectException must be caught before SocketException because it is a subclass of
            // it.
            FileLogger.logError(TAG, "download ConnectException " + e.toString());
            result = new ResultException(773, e.toString());
        } catch (SocketException e) {
            FileLogger.logError(TAG, "download SocketException " + e.toString());
            result = new ResultException(775, e.toString());
        } catch (FileNotFoundException e) {
            FileLogger.logError(TAG, "download FileNotFoundException " + e.toString());
            result = new ResultException(774, e.toString());
        } catch (SocketTimeoutException e) {
            FileLogger.logError(TAG, "download SocketTimeoutException " + e.toString());
            result = new ResultException(262, e.toString());
        } catch (Exception e) {
            FileLogger.logError(TAG, "download " + e.toString());
            result = new ResultException(514, e.toString());
        }
    }

    /**
     * Only sets the flag. The download thread sees it after its next read returns; a blocked read
     * is not interrupted.
     */
    public void cancel() {
        synchronized (cancelled) {
            this.cancelled.set(true);
        }
    }
}
