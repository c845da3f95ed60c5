/*
 * Runs one album upload on a worker thread: run() loads a PhotoRecord through the subclass hook,
 * uploads each photo file to Qiniu in order, saves the record with the resulting URLs, then
 * submits it with PhotoAddRequest and stores the server's reply. Uploads are asynchronous, so each
 * step sets waiting and then polls until UploadCompleteHandler, ServerResultCallback or
 * ErrorCallback clears it after writing failed, responseInfo, serverResult or result. A failure in
 * one phase makes the next phase return early with a result code. The listener hears onProgress at
 * the start and onFinished at the end, unless the task was cancelled.
 */
package com.fenvinex.ezhan.resident.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.cynonex.api.ApiFacade;
import com.cynonex.api.photo.PhotoAddRequest;
import com.cynonex.media.MediaResItem;
import com.cynonex.media.Post;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.PhotoRecord;
import com.fenvinex.ezhan.resident.settings.ConfigStore;
import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.utils.UploadUtils;
import com.fenvinex.ezhan.resident.utils.FileLogger;
import com.fenvinex.ezhan.resident.utils.FileStorageUtils;
import com.fenvinex.ezhan.resident.utils.ImageUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Objects;

/**
 * 向七牛服务器上传图片及缩略图
 * 并将上传完成的图片发送至后台服务器
 */
public class PhotoUploadTask implements Runnable {

    public static final String TAG = PhotoUploadTask.class.getCanonicalName();

    private static final String TEMP_FILE_NAME = "temp.jpg";
    private static final String TEMP_DIR = FileStorageUtils.getFenvinexDirectory() + "temp/";
    private static final String TEMP_FILE = TEMP_DIR + TEMP_FILE_NAME;
    private static final String TEMP_THUMBNAIL_FILE = TEMP_DIR + "temp_thumbnail.jpg";

    private int maxWidth = 1280;
    private int maxHeight = 1280;
    private int thumbWidth = 512;
    private int thumbHeight = 512;

    /**
     * Set from the service by cancel(); run() checks it only between phases, so an upload already
     * in progress carries on.
     */
    private boolean cancelled = false;

    protected Context context;

    protected PhotoRecord record;
    protected String taskId;
    /**
     * The record's resource list; uploadOriginals writes each item's resUrl into it before it is
     * serialized back into the record.
     */
    protected List<MediaResItem> photos;
    protected Post serverResult = null; // 上传至服务器后返回的结果
    UploadCallback listener;

    /**
     * Position of the photo being uploaded, which UploadProgressHandler reads for its reports;
     * total is the size of the list.
     */
    int index = -1;
    int total = 0;
    /**
     * Set by the uploader and request callbacks on other threads; waiting is volatile so the
     * upload loops see it cleared, and with it the fields written before it.
     */
    volatile boolean waiting = false;
    /**
     * Outcome handed to the listener; run() starts it at code 514, and code 1 is set only after
     * the server returns a post.
     */
    ResultException result;
    /**
     * Last Qiniu response; a phase that starts after a failure checks it for a broken network to
     * choose code 257 over 514.
     */
    ResponseInfo responseInfo;

    /**
     * run() clears it before uploading; the loops or the callbacks set it, and once set it makes
     * later phases return early.
     */
    boolean failed = false;

    /**
     * One handler pair per task, reused for every put call.
     */
    private UpCompletionHandler completionHandler =
            new UploadCompleteHandler(this);

    private UpProgressHandler progressHandler =
            new UploadProgressHandler(this);

    public PhotoUploadTask(Context context, String taskId, UploadCallback listener) {
        this.context = context;
        this.taskId = taskId;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Subclasses return the row for this task ID; the base class returns null, which leads to
        // the failure branch below.
        record = loadRecord(taskId);
        // Returning early still reports onFinished, so the service can go on with the remaining
        // queue.
        if (record == null) {
            result = new ResultException(514, "null PhotoRecord");
            if (listener != null) listener.onFinished(taskId, true, result);
            return;
        } else if (record.getResListResp() == null || record.getResListResp().isEmpty()) {
            result = new ResultException(514, "null res_list");
            if (listener != null) listener.onFinished(taskId, true, result);
            return;
        }
        // Default outcome, kept unless a later phase sets another code.
        result = new ResultException(514);

        index = -1;
        photos = record.getResListResp();
        total = photos.size();
        // Always true here, because an empty or null list has already returned above.
        if (total > 0) {
            if (listener != null) { // 向Service通知当前上传任务的进度
                // Announces the task with id -1, index 0 and progress 0 before any file is sent.
                listener.onProgress(-1, taskId, 0, total, 0);
            }
            // A cancelled task returns without calling onFinished; the service clears its own
            // uploading flag when it cancels.
            if (cancelled) {
                result = new ResultException(514);
                return;
            }
            failed = false;
            uploadOriginals(); // 上传原图
            if (cancelled) {
                result = new ResultException(514);
                return;
            }
            // Runs after the record was saved with the new URLs, because the request body is built
            // from getResListJson().
            submitToServer(); // 上传至后台服务器
        }
        if (listener != null) {
            listener.onFinished(taskId, failed, result);
        }
    }

    /**
     * 根据任务ID从数据库加载相应的记录，子类根据相册类型重写此方法
     */
    protected PhotoRecord loadRecord(String taskId) {
        return null;
    }

    /**
     * 向七牛依次上传缩略图
     */
    private void uploadThumbnails() {
        index ++;
        UploadManager uploadManager = new UploadManager();
        File dir = new File(TEMP_DIR);
        if (!dir.exists()) dir.mkdirs();
        failed = false;
        while (index < total && !failed) {
            waiting = true;
            MediaResItem resItem = photos.get(index);
            String key = thumbnailKey(resItem.getValue());
            String token = UploadUtils.getUploadToken();
            FileLogger.logInfoMessage(TAG, "uploadThumbnail: key " + key);
            if (!TextUtils.isEmpty(token)) {
                try {
                    FileInputStream inputStream = new FileInputStream(resItem.getValue());
                    int scaleSize = (int)Math.ceil(new File(resItem.getValue()).length() / (400 * 1024));
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = scaleSize;
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                    bitmap = ImageUtils.rotateBitmapByExif(bitmap, resItem.getValue());
                    FileLogger.logInfoMessage(TAG, "bitmap uploadThumbnail " + bitmap.getWidth()
                            + "  " + bitmap.getHeight());
                    inputStream.close();
                    saveThumbnail(bitmap, TEMP_THUMBNAIL_FILE, 30, thumbWidth, thumbHeight);
                    uploadManager.put(TEMP_THUMBNAIL_FILE, key, token, completionHandler,
                            new UploadOptions(null, null, false, null, null));
                } catch (Exception e) {
                    e.printStackTrace();
                    failed = true;
                    waiting = false;
                }
            } else {
                failed = true;
                waiting = false;
            }
            while (waiting) {
                if (AppConfig.getEnabled()) {
                    try {
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            index ++;
        }
        if (failed) {
            record.setStatus(Integer.valueOf(6));
        }
        record.setResListJson(ApiFacade.getInstance().toJson(photos));
        saveRecord(record);
    }

    /**
     * 向七牛上传原图，依次上传，之后将原图地址向后台提交
     */
    private void uploadOriginals() {
        // Entry guard shared with submitToServer: a failure left over from an earlier phase gives
        // code 257 when Qiniu saw a broken network, otherwise 514.
        if (failed) {
            if (responseInfo != null && responseInfo.isNetworkBroken()) {
                result = new ResultException(257);
            } else {
                result = new ResultException(514);
            }
            return;
        }
        index = 0;
        UploadManager uploadManager = new UploadManager();
        // Each photo's public URL is this storage domain followed by its object key.
        String baseUrl = ConfigStore.getStorageServerInfo(context).getDomain();
        failed = false;
        // Stops at the first failure and leaves the resUrl of later items unchanged.
        while (index < total && !failed) {
            // Set before put, so that a callback firing quickly cannot have its clearing
            // overwritten by this assignment and leave the loop waiting.
            waiting = true;
            MediaResItem resItem = photos.get(index);
            String key = originalKey(resItem.getValue());
            String token = UploadUtils.getUploadToken();
            // The URL is assigned before the upload result is known, so an item that fails also
            // carries its intended URL.
            resItem.setResUrl(baseUrl + key);
            FileLogger.logInfoMessage(TAG, "uploadOrignal: key " + key);
            // An empty token skips the upload and ends the loop at once.
            if (!TextUtils.isEmpty(token)) {
                try {
                    uploadManager.put(resItem.getValue(), key, token, completionHandler,
                            new UploadOptions(null, null, false, progressHandler, null));
                } catch (Exception e) {
                    e.printStackTrace();
                    failed = true;
                    waiting = false;
                }
            } else {
                failed = true;
                waiting = false;
            }
            // Blocks this worker thread until UploadCompleteHandler clears waiting, sleeping 40 ms
            // per check while AppConfig.getEnabled() is true.
            while (waiting) {
                if (AppConfig.getEnabled()) {
                    try {
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            index ++;
        }
        // Any failure gives the record status 6; the list is saved either way, so the URLs
        // assigned so far persist.
        if (failed) {
            record.setStatus(Integer.valueOf(6));
        }
        record.setResListJson(ApiFacade.getInstance().toJson(photos));
        saveRecord(record);
    }

    /**
     * 保存一个经过压缩缩放的文件
     */
    public boolean saveThumbnail(Bitmap bitmap, String filePath,
                                        int quality, int thumbWidth, int thumbHeight) {

        return ImageUtils.saveCompressedBitmap(bitmap, filePath, 20, thumbWidth, thumbHeight);
    }

    protected void cancel() {
        this.cancelled = true;
    }

    protected String originalKey(String value) {
        // The key joins the record's submit time and the hash of the local path, e.g. time 1000
        // and hash 12345 give "album/photo/1000_12345.jpg"; the same path in the same record
        // always gives the same key.
        return "album/photo/" + record.getSubmitTime() + "_" + value.hashCode() + ".jpg";
    }

    protected String thumbnailKey(String value) {
        return "album/photo/" + record.getSubmitTime() + "_" + value.hashCode() + "_thumb.jpg";
    }

    /**
     * 向后台服务器提交当前记录，并保存提交结果
     */
    private void submitToServer() {
        if (failed) {
            if (responseInfo != null && responseInfo.isNetworkBroken()) {
                result = new ResultException(257);
            } else {
                result = new ResultException(514);
            }
            return;
        }
        PhotoAddRequest request = new PhotoAddRequest(record.getPlace(), record.getDescription(),
                record.getResCount(), record.getPrivateFlag(), record.getResListJson());
        // Set before the callbacks are attached: ServerResultCallback clears it on data and
        // ErrorCallback clears it on error.
        waiting = true;
        request.addDataCallback(new ServerResultCallback(this, Objects.requireNonNull(request)));
        request.addListener(new ErrorCallback(this));
        request.execute();
        // The status comes from what the callbacks have written by the time execute() returns: 5
        // after the error callback, 6 when no post arrived, 1 once a post arrived.
        if (failed) {
            record.setStatus(Integer.valueOf(5));
        } else if (serverResult == null) {
            record.setStatus(Integer.valueOf(6));
        } else {
            // 只有提交成功后才算上传成功
            result = new ResultException(1);
            // The local record is overwritten with the server's copy, including the server-side
            // ID, the account and the resource list.
            record.setRemoteId((long) serverResult.getId());
            record.setGroupId(serverResult.getGroupId());
            record.setSubmitTime(serverResult.getSubmitTime());
            record.setPlace(serverResult.getPlace());
            record.setDescription(serverResult.getDescription());
            record.setSupports(serverResult.getSupports());
            record.setResCount(serverResult.getResCount());
            record.setPrivateFlag(serverResult.getIsPrivate());
            record.setExtraInfo(serverResult.getAccount().getAccKey());
            record.setAccountJson(ApiFacade.getInstance().toJson(serverResult.getAccount()));
            record.setResListJson(ApiFacade.getInstance().toJson(serverResult.getResList()));
            record.setStatus(Integer.valueOf(1));
        }
        FileLogger.logInfoMessage(TAG, "addListToServer " + record.toString());
        // Saved in every branch, so the status read from the database matches this outcome.
        saveRecord(record);
    }

    /**
     * Persistence hook; the base class stores nothing, and the subclasses write to their album
     * table.
     */
    protected void saveRecord(PhotoRecord photoRecord) {
    }
}
