/*
 * Started service that queues album upload tasks and runs them one at a time. onStartCommand
 * handles four commands: add photos, which creates a pending PhotoRecord and queues its ID; start
 * an existing record; retry an existing record; or cancel everything. Every queue change posts a
 * message to ServiceHandler on the main thread, which starts the head of pendingTaskIds only while
 * no task is uploading, and startTask hands a PhotoUploadTask to a single-thread executor. The
 * task reports back through UploadCallback, and onFinished broadcasts the result, clears uploading
 * and posts again, so the next queued ID starts.
 */
package com.fenvinex.ezhan.resident.album;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.cynonex.api.response.account.AccountInfo;
import com.cynonex.media.MediaResItem;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.Account;
import com.fenvinex.ezhan.resident.db.base.PhotoFamilyRecord;
import com.fenvinex.ezhan.resident.db.base.PhotoRecord;
import com.fenvinex.ezhan.resident.db.base.PhotoSquareRecord;
import com.fenvinex.ezhan.resident.db.data.PhotoFamilyRecordHelper;
import com.fenvinex.ezhan.resident.db.data.PhotoSquareRecordHelper;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.utils.FileLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 向七牛服务器上传大量照片
 */
public class QiNiuService extends Service implements UploadCallback {
    public static final String TAG = QiNiuService.class.getCanonicalName();

    /**
     * Album type values accepted in the add and retry extras.
     */
    public static final int TYPE_FAMILY = 1;
    public static final int TYPE_SQUARE = 2;

    public static final int CMD_ADD_PHOTOS = 1;
    public static final int CMD_START_TASK = 2;
    public static final int CMD_RETRY_TASK = 3;
    public static final int CMD_CANCEL_TASKS = 4;

    /**
     * Family records store privateFlag 1, while square records get 0 from onStartCommand, so task
     * IDs end in "_1" or "_0", which startTask relies on.
     */
    private static final int PRIVATE_TYPE_FAMILY = 1;
    private static final int PRIVATE_TYPE_SQUARE = 2;

    /**
     * Broadcast actions sent by onFinished and onProgress.
     */
    public static String ACTION_UPDATE_COMPLETE = "fenvinex.ALBUM.ACTION_ALBUM_UPDATE_COMPLETE";
    public static String ACTION_UPDATE_PROGRESS = "fenvinex.ALBUM.ACTION_ALBUM_UPDATE_PROGRESS";

    private PhotoUploadTask currentTask; // 正在上传的任务
    private volatile boolean uploading; // currentTask has been started and has not finished yet
    /**
     * Task IDs waiting to start, head first; each handler message carries this list object itself.
     */
    private List<String> pendingTaskIds; // 等待中的任务ID
    private ServiceHandler handler;

    private static final ThreadFactory THREAD_FACTORY = new UploadThreadFactory();
    /**
     * Static pool with one thread, so uploads never overlap, even across service instances.
     */
    private static final Executor EXECUTOR = Executors.newFixedThreadPool(1, THREAD_FACTORY);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        pendingTaskIds = new ArrayList<>();
        // Handler() without a Looper binds to the thread running onCreate, the main thread, so
        // queue handling happens there.
        handler = new ServiceHandler(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        // A missing command extra is treated as adding photos.
        int cmd = bundle.getInt("com.fenvinex.ezhan.resident.cmd", CMD_ADD_PHOTOS);

        if (cmd == CMD_CANCEL_TASKS) {
            // Cancelling drops the queued IDs and flags the running task, which stops at its next
            // check between phases.
            pendingTaskIds.clear();
            if (currentTask != null) {
                currentTask.cancel();
            }
            // A cancelled task returns without onFinished, so the next added task may start.
            uploading = false;
        } else if (cmd == CMD_ADD_PHOTOS) {
            ArrayList<String> paths = bundle.getStringArrayList("com.fenvinex.ezhan.resident.urls");
            int type = bundle.getInt("com.fenvinex.ezhan.residentkey.add.photo", TYPE_FAMILY);
            String description = bundle.getString("com.fenvinex.ezhan.resident.description", "");
            String place = bundle.getString("com.fenvinex.ezhan.resident.place", "");
            if (type == TYPE_FAMILY) {
                addPhotos(paths, description, place, PRIVATE_TYPE_FAMILY);
            } else if (type == TYPE_SQUARE) {
                // Square uploads pass privateFlag 0, which becomes the "_0" suffix startTask uses
                // to pick PhotoSquareUploadTask.
                addPhotos(paths, description, place, 0);
            }
        } else if (cmd == CMD_START_TASK) {
            String taskId = bundle.getString("com.fenvinex.ezhan.resident.task_id", "");
            // The ID is expected as "<recordId>_<privateFlag>"; an empty string from a missing
            // extra is queued too and later skipped by the isEmpty check in handleMessage.
            pendingTaskIds.add(taskId);
            notifyTaskList();
        } else if (cmd == CMD_RETRY_TASK) { // 重试上传任务
            String taskId = bundle.getString("com.fenvinex.ezhan.resident.task_id", "");
            int type = bundle.getInt("com.fenvinex.ezhan.residentkey.add.photo", TYPE_FAMILY);
            if (type == TYPE_FAMILY) {
                PhotoFamilyRecordHelper helper = PhotoFamilyRecordHelper.getInstance(this);
                PhotoFamilyRecord record = helper.findById(
                        Long.valueOf(taskId.substring(0, taskId.indexOf("_"))));
                // Resets the record to status 4, the pending state that new records get, before
                // queueing it again.
                record.setStatus(Integer.valueOf(4));
                helper.insertOrReplace(record);
            } else if (type == TYPE_SQUARE) {
                PhotoSquareRecordHelper helper = PhotoSquareRecordHelper.getInstance(this);
                PhotoSquareRecord record = helper.findById(
                        Long.valueOf(taskId.substring(0, taskId.indexOf("_"))));
                record.setStatus(Integer.valueOf(4));
                helper.insertOrReplace(record);
            }
            pendingTaskIds.add(taskId);
            notifyTaskList();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 向数据库中添加待上传照片的记录
     *
     * @param pathList 照片本地路径
     * @param place 拍摄地点
     * @param photoType 照片所在的相册类型
     */
    private void addPhotos(ArrayList<String> pathList, String description, String place, int photoType) {
        List<MediaResItem> photos = new ArrayList<>();
        // Each path becomes a photo item with an empty URL, which uploadOriginals fills in later.
        for (String path : pathList) {
            MediaResItem resItem = new MediaResItem();
            resItem.setResType("photo");
            resItem.setValue(path);
            resItem.setResUrl("");
            photos.add(resItem);
        }
        PhotoRecord photoRecord;
        if (PRIVATE_TYPE_FAMILY == photoType) {
            photoRecord = new PhotoFamilyRecord();
        } else {
            photoRecord = new PhotoSquareRecord();
        }
        photoRecord.setRecordId((Long) null);
        photoRecord.setRemoteId(-1L);
        photoRecord.setGroupId("");
        photoRecord.setStatus(Integer.valueOf(4)); // 向待上传列表中添加
        photoRecord.setPrivateFlag(photoType);
        photoRecord.setDescription(description);
        photoRecord.setPlace(place);
        photoRecord.setResCount(photos.size());
        photoRecord.setResListResp(photos);
        photoRecord.setSupports(0);
        photoRecord.setUploaded(false);

        // Submit time in seconds; it names the Qiniu keys and is used right below to find the
        // inserted row again.
        long submitTime = System.currentTimeMillis() / 1000;
        photoRecord.setSubmitTime(submitTime);

        Account account = SettingsStore.getActiveAccount(this);
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setAccKey(account.getToken());
        accountInfo.setAccNickname(account.getNickname());
        accountInfo.setAccPortrait(account.getAddress());
        photoRecord.setAccountResp(accountInfo);
        photoRecord.setExtraInfo(account.getToken());

        if (PRIVATE_TYPE_FAMILY == photoType) {
            PhotoFamilyRecordHelper helper = PhotoFamilyRecordHelper.getInstance(this);
            helper.insert((PhotoFamilyRecord) photoRecord);
            // The new row is read back by submit time and queued as "<recordId>_<privateFlag>",
            // e.g. row 42 of the family table gives "42_1"; if no row is found, nothing is queued.
            PhotoFamilyRecord record = helper.findByDataId(submitTime);
            if (record != null) {
                pendingTaskIds.add(record.getRecordId() + "_" + record.getPrivateFlag());
            }
        } else {
            PhotoSquareRecordHelper helper = PhotoSquareRecordHelper.getInstance(this);
            helper.insert((PhotoSquareRecord) photoRecord);
            PhotoSquareRecord record = helper.findByDataId(submitTime);
            if (record != null) {
                pendingTaskIds.add(record.getRecordId() + "_" + record.getPrivateFlag());
            }
        }
        notifyTaskList();
    }

    private void notifyTaskList() {
        // The message carries the live list, not a copy, so the handler sees every ID added before
        // it runs.
        Message message = handler.obtainMessage();
        message.what = CMD_ADD_PHOTOS;
        message.obj = pendingTaskIds;
        handler.sendMessage(message);
    }

    private synchronized void startTask(String taskId) {
        FileLogger.logError(TAG, "taskID " + taskId);
        // The ID suffix picks the album subclass: "_1" for family, "_0" for square.
        if (taskId.endsWith("_1")) {
            currentTask = new PhotoFamilyUploadTask(this, taskId, this);
        } else if (taskId.endsWith("_0")) {
            currentTask = new PhotoSquareUploadTask(this, taskId, this);
        }
        if (currentTask != null) {
            // Set before execute, so a message handled meanwhile does not start a second task.
            uploading = true;
            EXECUTOR.execute(currentTask);
        }
    }

    /**
     * 当前上传任务完成时的回调
     */
    @Override
    public void onFinished(String taskId, boolean failed, ResultException result) {
        // Called on the executor thread; it broadcasts the task ID, the failure flag and the
        // result code, then clears uploading before notifying so the handler can start the next
        // queued ID.
        Intent intent = new Intent();
        intent.putExtra("com.fenvinex.ezhan.resident.task_id", taskId);
        intent.putExtra("com.fenvinex.ezhan.resident.failed", failed);
        intent.putExtra("com.fenvinex.ezhan.resident.result.code", result.getCode());
        intent.setAction(ACTION_UPDATE_COMPLETE);
        sendBroadcast(intent);
        uploading = false;
        notifyTaskList();
    }

    @Override
    public void onProgress(long id, String taskId, int index, int total, int progress) {
        Intent intent = new Intent();
        intent.putExtra("com.fenvinex.ezhan.resident.id", id);
        intent.putExtra("com.fenvinex.ezhan.resident.task_id", taskId);
        intent.putExtra("com.fenvinex.ezhan.resident.index", index);
        intent.putExtra("com.fenvinex.ezhan.resident.count", total);
        intent.putExtra("com.fenvinex.ezhan.resident.progress", progress);
        intent.setAction(ACTION_UPDATE_PROGRESS);
        sendBroadcast(intent);
    }

    private static class ServiceHandler extends Handler {
        QiNiuService service;

        public ServiceHandler(QiNiuService service) {
            this.service = service;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message message) {
            // Runs on the main thread; a message that arrives while a task is uploading is
            // dropped, and onFinished posts a new one later.
            if (message.what == CMD_ADD_PHOTOS && !service.uploading) { // 将准备上传的任务依次放到子线程中完成
                List<String> pendingTaskIds = (List<String>) message.obj;
                if (pendingTaskIds != null && pendingTaskIds.size() > 0) {
                    String taskID = null;
                    // Takes and removes only the head, so each message starts at most one task.
                    synchronized (pendingTaskIds) {
                        if (pendingTaskIds.size() > 0) {
                            taskID = pendingTaskIds.get(0);
                            pendingTaskIds.remove(taskID);
                        }
                    }
                    if (!TextUtils.isEmpty(taskID)) {
                        service.startTask(taskID);
                    }
                }
            }
        }
    }
}
