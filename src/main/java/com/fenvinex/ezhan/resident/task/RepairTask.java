/*
 * Handles repair orders: each command either reads cached RepairRecord rows, or sends one repair
 * API request through attachTask and, for submit, list and detail queries, converts the answer
 * into records stored through RepairRecordHelper. repairRecords holds the list the UI gets from
 * getRecords, and when extra.group is set every command ends by inserting day separator rows into
 * it, using lastTime as the running day. Submitting with pictures first uploads each image one at
 * a time with UploadManager, waiting on the uploading flag, and only then sends the submit request
 * with the resulting URLs.
 */
package com.fenvinex.ezhan.resident.task;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.cynonex.api.repair.RepairListRequest;
import com.cynonex.api.repair.RepairQueryRequest;
import com.cynonex.api.repair.RepairSubmitRequest;
import com.cynonex.api.repair.RepairTypeListRequest;
import com.cynonex.api.repair.RepairUpdateRequest;
import com.cynonex.api.repair.RepairUrgeRequest;
import com.cynonex.api.repair.RepairListResponse;
import com.cynonex.api.repair.RepairResponse;
import com.cynonex.api.repair.RepairTypeListResponse;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.RepairRecord;
import com.fenvinex.ezhan.resident.db.base.User;
import com.fenvinex.ezhan.resident.db.data.RepairRecordHelper;
import com.fenvinex.ezhan.resident.settings.ConfigStore;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.utils.UploadUtils;
import com.fenvinex.ezhan.resident.utils.FileStorageUtils;
import com.fenvinex.ezhan.resident.utils.TimeUtils;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

public class RepairTask extends BaseLoader {

    private static final int MAX_WIDTH = 1280;
    private static final int MAX_HEIGHT = 1280;

    private static final String IMAGE_FILE_NAME = "repair.jpg";
    private static final String TEMP_DIR = FileStorageUtils.getFenvinexDirectory() + ".temp/";
    private static final String TEMP_FILE_PATH = TEMP_DIR + IMAGE_FILE_NAME;

    private List<RepairRecord> repairRecords;

    /**
     * Submit time of the last separator's record; the local loaders seed it from extra.time, so a
     * first record on the same day as that time gets no separator.
     */
    long lastTime = 0;

    /**
     * This class only reads these two; submitRepair reads the detail and fetchRepairList and
     * queryRepairDetail the list, each right after attachTask.
     */
    RepairResponse repairDetailResult;
    RepairListResponse repairListResult;

    public RepairTypeListResponse submitResponse;

    public String uploadedPath = null;
    /**
     * volatile so the polling loop in uploadImages sees writes made on other threads instead of a
     * cached value.
     */
    volatile boolean uploading = false;
    /**
     * Set when a token is absent or put throws; once set for an image, the whole upload returns
     * null.
     */
    boolean uploadFailed = false;
    private UpCompletionHandler uploadCompletionHandler = new UploadCompletionHandler(this);
    private UpProgressHandler uploadProgressHandler = new UploadProgressHandler(this);

    public RepairTask(Context context, Bundle args) {
        super(context, args);
    }

    @Override
    public void handleCommand(int command) {
        switch (command) {
            case 426:
                loadRepairCategories();
                break;
            case 417:
                submitRepair();
                break;
            case 424:
                evaluateRepair();
                break;
            case 425:
                urgeRepair();
                break;
            case 418:
                loadPendingRepairs();
                break;
            case 419:
                loadCompletedRepairs();
                break;
            case 420:
                fetchRepairList(true);
                break;
            case 421:
                fetchRepairList(false);
                break;
            case 422:
                queryRepairById();
                break;
            case 423:
                queryRepairDetail();
                break;
        }
        // Runs after whichever command ran, including unknown ones, so it groups whatever
        // repairRecords holds at that point.
        if (args != null && args.getBoolean("extra.group", false)) {
            insertDateSeparators();
        }
    }

    public List<RepairRecord> getRecords() {
        return repairRecords;
    }

    /**
     * Rebuilds repairRecords with a separator copy (status 7) before each not-done record whose
     * submit day differs from lastTime; done records never start a group and leave lastTime alone.
     * Example: three open records submitted on days 1, 1 and 2, with lastTime on another day,
     * become separator, r1, r2, separator, r3.
     */
    private void insertDateSeparators() {
        if (repairRecords != null && !repairRecords.isEmpty()) {
            long time;
            List<RepairRecord> groupedRecords = new ArrayList<>();
            for (RepairRecord record : repairRecords) {
                time = record.getRepairSubmitTime();
                if (!TimeUtils.isSameDay(lastTime, time) && !record.isStatusDone()) {
                    lastTime = time;
                    RepairRecord separator = new RepairRecord(record);
                    separator.setStatus(7);
                    groupedRecords.add(separator);
                }
                groupedRecords.add(record);
            }
            repairRecords = groupedRecords;
        }
    }

    private void submitRepair() {

        if (args == null) {
            result = new ResultException(516);
        } else if (!args.containsKey("extra.repair.submit.type")) {
            result = new ResultException(515, "no repair type.");
        } else {
            int repairType = args.getInt("extra.repair.submit.type");
            if (!args.containsKey("extra.repair.submit.phone")) {
                result = new ResultException(515, "no repair phone.");
            } else {
                String phone = args.getString("extra.repair.submit.phone");
                String description = args.getString("extra.repair.submit.description");
                String detail = args.getString("extra.repair.submit.addr");
                List<String> images = null;
                // Picture paths are optional; with none, images stays null and the request is sent
                // without images.
                List<String> uploadPath = args.getStringArrayList("extra.repair.submit.pics");
                if (uploadPath != null && !uploadPath.isEmpty()) {
                    images = uploadImages(uploadPath);
                    // Any failed upload aborts the submit with 519 before a request is built.
                    if (images == null || images.isEmpty()) {
                        result = new ResultException(519);
                        return;
                    }
                }

                RepairSubmitRequest request = new RepairSubmitRequest(repairType, phone);
                request.setDescription(description);
                request.setAddress(detail);
                request.setImages(images);

                request.addDataCallback(new FirstResultCallback(this, Objects.requireNonNull(request)));

                attachTask(request);
                // Only the single detail in repairDetailResult is cached, replacing repairRecords
                // with that one record.
                if (result.isValid()) {
                    cacheRepairDetail(repairDetailResult);
                }
            }
        }
    }

    private void evaluateRepair() {
        if (args == null) {
            result = new ResultException(516);
        } else if (!args.containsKey("extra.repair.eval.repairid")) {
            result = new ResultException(515, "no repair id.");
        } else {
            long id = args.getLong("extra.repair.eval.repairid");
            if (!args.containsKey("extra.repair.eval.repairstar")) {
                result = new ResultException(515, "no repair star.");
            } else {
                int star = args.getInt("extra.repair.eval.repairstar");
                // The comment is optional and defaults to an empty string; id and star are
                // required, each absent one giving 515.
                String comment = args.containsKey("extra.repair.eval.repaircomment") ? args.getString("extra.repair.eval.repaircomment") : "";

                RepairUpdateRequest request = new RepairUpdateRequest(id);
                request.setLevel(star);
                request.setReason(comment);

                request.addDataCallback(new SecondResultCallback(this, Objects.requireNonNull(request)));

                attachTask(request);
            }
        }
    }

    public void urgeRepair() {
        if (args == null) {
            result = new ResultException(516);
        } else if (!args.containsKey("extra.repair.urge.repairid")) {
            result = new ResultException(515, "no repair id.");
        } else {
            long id = args.getLong("extra.repair.urge.repairid");

            // Urging sends only the repair id; nothing is cached afterwards.
            RepairUrgeRequest request = new RepairUrgeRequest(id);
            request.addDataCallback(new ThirdResultCallback(this, Objects.requireNonNull(request)));
            attachTask(request);
        }
    }

    public void loadRepairCategories() {
        // Absent args give 516 even though the type-list request takes no parameters.
        if (args == null) {
            result = new ResultException(516);
        } else {
            RepairTypeListRequest request = new RepairTypeListRequest();
            request.addDataCallback(new ValueResultCallback(this, Objects.requireNonNull(request)));

            attachTask(request);
        }
    }

    /**
     * Reads cached active repairs without a request and always sets code 1; lastTime comes from
     * extra.time, default 0.
     */
    private void loadPendingRepairs() {
        lastTime = args.getLong("extra.time", 0);
        repairRecords = RepairRecordHelper.getInstance(context).listActive();
        result = new ResultException(1);
    }

    /**
     * Same as loadPendingRepairs, for completed repairs.
     */
    private void loadCompletedRepairs() {
        lastTime = args.getLong("extra.time", 0);
        repairRecords = RepairRecordHelper.getInstance(context).listCompleted();
        result = new ResultException(1);
    }

    private void fetchRepairList(boolean isActive) {
        if (args == null) {
            result = new ResultException(516);
        } else {
            // Cursor and start time each default to 0 when absent.
            int cursor = args.containsKey("extra.repair.list.cursor") ? args.getInt("extra.repair.list.cursor") : 0;
            long time = args.containsKey("extra.repair.list.startime") ? args.getInt("extra.repair.list.startime") : 0;

            RepairListRequest request = new RepairListRequest(cursor, time);
            request.addDataCallback(new KeyResultCallback(this, Objects.requireNonNull(request)));
            attachTask(request);

            if (result.isValid()) {
                cacheRepairList(repairListResult);
            }
            // The list is reloaded from the database whether or not the request succeeded, so a
            // failure still yields the cached rows.
            RepairRecordHelper helper = RepairRecordHelper.getInstance(context);
            if (isActive) {
                repairRecords = helper.listActive();
            } else {
                repairRecords = helper.listCompleted();
            }
        }
    }

    /**
     * Looks up one cached repair by extra.repair.query.id without a request: 515 without the key,
     * 514 when no row matches, otherwise a one-element list and code 1.
     */
    private void queryRepairById() {
        if (args == null) {
            result = new ResultException(516);
        } else if (!args.containsKey("extra.repair.query.id")) {
            result = new ResultException(515, "no repair id.");
        } else {
            long id = args.getLong("extra.repair.query.id");
            RepairRecordHelper helper = RepairRecordHelper.getInstance(context);
            RepairRecord record = helper.findById(id);
            if (record == null) {
                result = new ResultException(514);
            } else {
                repairRecords = new ArrayList<>();
                repairRecords.add(record);
                result = new ResultException(1);
            }
        }
    }

    private void queryRepairDetail() {
        if (args == null) {
            result = new ResultException(516);
        } else {
            RepairQueryRequest request;
            // An id takes precedence over a serial when both keys are present; with neither, 515
            // is set and no request is sent.
            if (args.containsKey("extra.repair.query.id")) {
                long id = args.getLong("extra.repair.query.id");
                request = new RepairQueryRequest(id);
            } else if (args.containsKey("extra.repair.query.serial")) {
                String serial = args.getString("extra.repair.query.serial");
                request = new RepairQueryRequest(serial);
            } else {
                result = new ResultException(515, "no repair id or serial.");
                return;
            }

            request.addDataCallback(new KeyResultAltCallback(this, Objects.requireNonNull(request)));
            attachTask(request);

            if (result.isValid()) {
                // The answer is cached as a list, replacing repairRecords with the converted rows.
                cacheRepairList(repairListResult);
            }
        }
    }

    /**
     * Merges one server repair into the cached row with the same repair id, or a new row,
     * overwriting every field including status; picture lists fill four fixed slots, so two URLs
     * set pic1 and pic2 and leave pic3 and pic4 empty, and URLs past the fourth are dropped.
     */
    private RepairRecord convertRepairDetail(RepairRecordHelper helper, RepairResponse response) {

        RepairRecord record = helper.findById(response.getRepairId());
        if (record == null) {
            record = new RepairRecord();
            record.setStatus(1);
        }

        record.setRepairId(response.getRepairId());
        record.setStatus(response.getStatus());
        record.setRepairPhone(response.getRepairPhone());
        record.setRepairSerial(response.getRepairSerial());
        record.setRepairType(response.getRepairType());
        record.setRepairTypeName(response.getRepairTypeName());
        record.setRepairTypeDetail(response.getRepairTypeDetail());
        record.setRepairAddr(response.getRepairAddr());
        List<String> repairPics = response.getRepairPics();
        record.setRepairPic1(repairPics != null && repairPics.size() > 0 ? repairPics.get(0) : "");
        record.setRepairPic2(repairPics != null && repairPics.size() > 1 ? repairPics.get(1) : "");
        record.setRepairPic3(repairPics != null && repairPics.size() > 2 ? repairPics.get(2) : "");
        record.setRepairPic4(repairPics != null && repairPics.size() > 3 ? repairPics.get(3) : "");
        record.setRepairState(response.getRepairState());
        record.setRepairSubmitTime(response.getRepairSubmitTime());
        record.setRepairAcceptTime(response.getRepairAcceptTime());
        record.setRepairDoneTime(response.getRepairDoneTime());
        record.setRepairStar(response.getRepairStar());
        record.setWorkmanName(response.getWorkmanName());
        record.setWorkmanPhone(response.getWorkmanPhone());
        record.setRepairDealDetail(response.getRepairDealDetail());
        record.setRepairComment(response.getRepairComment());
        List<String> commentPics = response.getCommentPics();
        record.setCommentPic1(commentPics != null && commentPics.size() > 0 ? commentPics.get(0) : "");
        record.setCommentPic2(commentPics != null && commentPics.size() > 1 ? commentPics.get(1) : "");
        record.setCommentPic3(commentPics != null && commentPics.size() > 2 ? commentPics.get(2) : "");
        record.setCommentPic4(commentPics != null && commentPics.size() > 3 ? commentPics.get(3) : "");

        record.setStatus(record.getStatus());
        return record;
    }

    /**
     * Converts a page of server repairs, replaces repairRecords with them and stores them in one
     * batch; a null response leaves both the cache and repairRecords unchanged.
     */
    private void cacheRepairList(RepairListResponse response) {
        if (response != null) {
            RepairRecord record;
            RepairRecordHelper helper = RepairRecordHelper.getInstance(context);

            repairRecords = new ArrayList<>();
            List<RepairResponse> records = response.getDataList();
            for (RepairResponse detailItem : records) {
                record = convertRepairDetail(helper, detailItem);
                repairRecords.add(record);
            }
            helper.insertOrReplaceAll(repairRecords);
        }
    }

    /**
     * Caches one server repair and makes it the only entry of repairRecords; null does nothing.
     */
    private void cacheRepairDetail(RepairResponse response) {
        if (response != null) {
            RepairRecordHelper helper = RepairRecordHelper.getInstance(context);
            RepairRecord record = convertRepairDetail(helper, response);
            repairRecords = new ArrayList<>();
            repairRecords.add(record);
            helper.insertOrReplaceAll(repairRecords);
        }
    }

    /**
     * Uploads each path in order under a fresh key and returns the public URLs, domain plus key,
     * in the same order; it waits on each image before starting the next and returns null at the
     * first failure, so a partial list is never returned.
     */
    private List<String> uploadImages(List<String> paths) {
        UploadManager manager = new UploadManager();
        File targetFolder = new File(TEMP_DIR);
        // Makes sure the temporary folder exists before uploading.
        if (!targetFolder.exists()) {
            targetFolder.mkdirs();
        }

        User user = SettingsStore.getActiveUser(context);
        // Both flags are reset so a previous call's state does not carry into this one.
        uploading = false;
        uploadFailed = false;
        String sourcePath;
        String fileKey;
        String uploadToken;
        List<String> imageUrls = new ArrayList<>();
        for (int index = 0; index < paths.size(); index ++) {
            sourcePath = paths.get(index);
            // Each image gets its own key built from the active user's name.
            fileKey = buildImageKey(user.getName());
            // A new token is fetched for every image.
            uploadToken = UploadUtils.getUploadToken();
            // When no token is returned, the upload counts as failed.
            if (!TextUtils.isEmpty(uploadToken)) {
                uploading = true;
                // String filepath, String key, String token, UpCompletionHandler completionHandler, UploadOptions options
                try {
                    manager.put(sourcePath, fileKey, uploadToken, uploadCompletionHandler, new UploadOptions(null, null, false, uploadProgressHandler, null));
                } catch (Exception e) {
                    e.printStackTrace();
                    uploadFailed = true;
                    // Clearing uploading here lets the wait loop below end at once.
                    uploading = false;
                }
            } else {
                uploadFailed = true;
            }

            // Wait until the upload handlers clear the uploading flag
            while(uploading) {
                // The 40 ms sleep happens only when AppConfig.getEnabled() is true; otherwise the
                // loop spins without pausing.
                if (AppConfig.getEnabled()) {
                    try {
                        Thread.sleep(40L);
                    } catch (InterruptedException ie) {
                        ie.printStackTrace();
                    }
                }
            }
            if (uploadFailed) {
                imageUrls = null;
                break;
            }
            imageUrls.add(ConfigStore.getStorageServerInfo(context).getDomain() + fileKey);
        }

        return imageUrls;
    }

    /**
     * Builds a key of the form repair/account/model_millis_random.jpg with a random part from 0 to
     * 999 and every space turned into a dash; model "AB 12", account u1, time 123 and random 42
     * give repair/u1/AB-12_123_42.jpg.
     */
    private String buildImageKey(String account) {
        return ("repair/" + account + "/" + Build.MODEL + "_" + System.currentTimeMillis() + "_" + new Random().nextInt(1000)
                + ".jpg").replace(" ", "-");
    }
}
