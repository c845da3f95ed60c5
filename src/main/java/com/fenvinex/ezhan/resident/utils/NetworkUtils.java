package com.fenvinex.ezhan.resident.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * File download over HTTP.
 */
public class NetworkUtils {

    private static final String TAG = NetworkUtils.class.getSimpleName();

    /** The file was downloaded. */
    public static final int RESULT_DOWNLOADED = 1;
    /** The file was already there and no reload was asked for. */
    public static final int RESULT_EXISTS = 0;
    /** The server answered with an error or the file could not be written. */
    public static final int RESULT_FAILED = -1;
    /** The connection broke or timed out; worth one more try. */
    public static final int RESULT_RETRY = -2;

    /**
     * Downloads url into dir/fileName. An existing file is kept unless force is set. The data goes
     * to a temporary file first, so a broken download never leaves a partial file under the name.
     */
    public static int download(String url, String dir, String fileName, boolean force) {
        File target = new File(dir, fileName);
        // An existing file without force returns before any network access.
        if (target.exists() && !force) {
            return RESULT_EXISTS;
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            FileLogger.logError(TAG, "cannot create " + dir);
            return RESULT_FAILED;
        }
        // The temporary file sits beside the target, so the rename stays within one directory.
        File temp = new File(dir, fileName + ".tmp");
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 15 s is allowed to connect and 30 s for each read. This is not a limit on the whole
            // download.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                FileLogger.logError(TAG, "download " + url + " http " + code);
                return RESULT_FAILED;
            }
            in = connection.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The stream is closed before the rename so every byte is on disk. It is then set to
            // null so finally does not close it twice.
            out.close();
            out = null;
            if (target.exists()) {
                // An existing target is deleted first, because renameTo may not replace an
                // existing file on every platform.
                target.delete();
            }
            if (!temp.renameTo(target)) {
                return RESULT_FAILED;
            }
            return RESULT_DOWNLOADED;
        } catch (SocketTimeoutException e) {
            FileLogger.logError(TAG, "download " + url + " timeout");
            return RESULT_RETRY;
        } catch (IOException e) {
            FileLogger.logError(TAG, "download " + url + " " + e);
            return RESULT_RETRY;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            // The temporary file is removed on every path. After a successful rename it no longer
            // exists.
            if (temp.exists()) {
                temp.delete();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
