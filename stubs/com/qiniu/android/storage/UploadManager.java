/*
 * Small replacement for the Qiniu storage SDK's uploader. The real SDK uploads to the provider's
 * public hosts, which no run here may contact. This one stores the file with the app's own
 * backend (the host and port configured in com.cynonex.api.SessionManager):
 * POST http://<host>:<port>/upload?key=<key> with the file bytes and the upload token in the
 * Authorization header ("UpToken <token>"); the backend serves the file back at /files/<key>.
 * The upload runs on a worker thread; progress and completion are reported on the main thread,
 * as the SDK does.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.cynonex.api.SessionManager;
import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.CRC32;

public final class UploadManager {

    private static final int CHUNK = 64 * 1024;
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 30000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadManager() {
    }

    public void put(String filePath, String key, String token, UpCompletionHandler completionHandler,
                    UploadOptions options) {
        put(filePath == null ? null : new File(filePath), key, token, completionHandler, options);
    }

    public void put(final File file, final String key, final String token,
                    final UpCompletionHandler completionHandler, final UploadOptions options) {
        if (completionHandler == null) {
            throw new IllegalArgumentException("no UpCompletionHandler");
        }
        if (token == null || token.length() == 0) {
            complete(completionHandler, key, new ResponseInfo(ResponseInfo.InvalidArgument, "no token", null), null);
            return;
        }
        if (file == null || !file.isFile() || !file.canRead()) {
            complete(completionHandler, key,
                    new ResponseInfo(ResponseInfo.InvalidFile, "can't read file " + file, null), null);
            return;
        }
        // The whole file goes out in one POST on a new thread. The Qiniu SDK instead sends files
        // above its size threshold in blocks that can be resumed, and this stub has no such path.
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(file, key, token, completionHandler, options);
            }
        }, "upload " + key).start();
    }

    private void upload(File file, final String key, String token, UpCompletionHandler completionHandler,
                        UploadOptions options) {
        SessionManager session = SessionManager.getInstance();
        String host = session.getHost() + ":" + session.getPort();
        final UpProgressHandler progressHandler = options != null ? options.progressHandler : null;
        UpCancellationSignal cancel = options != null ? options.cancellationSignal : null;
        HttpURLConnection conn = null;
        try {
            StringBuilder url = new StringBuilder("http://").append(host).append("/upload");
            char sep = '?';
            if (key != null) {
                url.append(sep).append("key=").append(encode(key));
                sep = '&';
            }
            if (options != null && options.params != null) {
                for (Map.Entry<String, String> e : options.params.entrySet()) {
                    url.append(sep).append(encode(e.getKey())).append('=').append(encode(e.getValue()));
                    sep = '&';
                }
            }
            // The checksum goes in the query string as crc32, whereas the Qiniu SDK's form upload
            // sends it as a form field.
            if (options != null && options.checkCrc) {
                url.append(sep).append("crc32=").append(crc32(file));
            }

            long total = file.length();
            conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(total);
            conn.setRequestProperty("Content-Type",
                    options != null && options.mimeType != null ? options.mimeType : "application/octet-stream");
            conn.setRequestProperty("Authorization", "UpToken " + token);

            InputStream in = new FileInputStream(file);
            try {
                OutputStream out = conn.getOutputStream();
                byte[] buf = new byte[CHUNK];
                long sent = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (cancel != null && cancel.isCancelled()) {
                        complete(completionHandler, key, new ResponseInfo(ResponseInfo.Cancelled, "cancelled", host), null);
                        return;
                    }
                    out.write(buf, 0, n);
                    sent += n;
                    if (progressHandler != null) {
                        final double fraction = total > 0 ? (double) sent / total : 1.0;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressHandler.progress(key, fraction);
                            }
                        });
                    }
                }
                out.close();
            } finally {
                in.close();
            }

            int status = conn.getResponseCode();
            InputStream answer = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String body = answer != null ? readAll(answer) : "";
            JSONObject json = null;
            try {
                json = body.length() > 0 ? new JSONObject(body) : null;
            } catch (JSONException e) {
                json = null;
            }
            String error = null;
            if (status != 200) {
                error = body.length() > 0 ? body : conn.getResponseMessage();
                if (error == null) {
                    error = "status " + status;
                }
            }
            complete(completionHandler, key, new ResponseInfo(status, error, host), status == 200 ? json : null);
        } catch (IOException e) {
            // An I/O failure completes at once with NetworkError after one attempt, whereas the
            // Qiniu SDK retries failed requests up to its configured retry count before reporting.
            complete(completionHandler, key, new ResponseInfo(ResponseInfo.NetworkError, e.toString(), host), null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void complete(final UpCompletionHandler handler, final String key, final ResponseInfo info,
                          final JSONObject response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.complete(key, info, response);
            }
        });
    }

    private static String encode(String s) throws UnsupportedEncodingException {
        // %20 for spaces, which every query decoder reads back as a space.
        return URLEncoder.encode(s == null ? "" : s, "UTF-8").replace("+", "%20");
    }

    private static long crc32(File file) throws IOException {
        CRC32 crc = new CRC32();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[CHUNK];
            int n;
            while ((n = in.read(buf)) != -1) {
                crc.update(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return crc.getValue();
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
