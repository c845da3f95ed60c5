/*
 * Keeps a local cache of photo-square posts and serves it to the UI. Command 1 pages through
 * PhotoSquareListRequest results, saving each page through saveRecords until the cursor ends or
 * drops to the last synced id, then reloads the visible records; command 3 only reloads them.
 * Command 466 can first refresh per-account statistics from the server, then sums counts over that
 * account's local records, and command 356 flattens records into one display item per image.
 * Callbacks fill response, statsResponse and result, which each request step reads right after
 * attachTask; nextCursor is shared by syncAlbum and saveRecords.
 */
package com.fenvinex.ezhan.resident.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cynonex.api.photo.PhotoDetailRequest;
import com.cynonex.api.photo.PhotoSquareListRequest;
import com.cynonex.media.MediaResItem;
import com.cynonex.media.MediaResStats;
import com.cynonex.media.Post;
import com.cynonex.media.PostPage;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.PhotoSquareRecord;
import com.fenvinex.ezhan.resident.db.base.User;
import com.fenvinex.ezhan.resident.db.data.PhotoSquareRecordHelper;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.ui.image.PhotoRecordDisplayItem;
import com.fenvinex.ezhan.resident.utils.FileStorageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PhotoAlbumTask extends BaseLoader {
    private static final String LOG_TAG = PhotoAlbumSyncTask.class.getCanonicalName();

    public List<PhotoSquareRecord> records;
    public List<PhotoRecordDisplayItem> items;
    /**
     * Position in items of the image named by extra.id and extra.offset; it is set only on a
     * match, so otherwise it keeps its earlier value, 0 on a new task.
     */
    public int selectedIndex;
    public long recordId;
    public int totalCount;
    public int totalResCount;
    public int totalSupportCount;
    /**
     * Counts posts not already stored by group id, reset on each saveRecords call, so it reflects
     * only the most recent page.
     */
    public long newRecordCount;

    PostPage response;
    MediaResStats statsResponse;

    /**
     * Paging cursor: 0 requests the first page, -1 means no more pages.
     */
    private int nextCursor = 0;

    public PhotoAlbumTask(Context context, Bundle args) {
        super(context, args);
    }

    @Override
    public void handleCommand(int command) {
        switch (command) {
            case 1:
                syncAlbum();
                break;
            case 3:
                loadLocalRecords();
                break;
            case 466:
                loadStatistics();
                break;
            case 356:
                loadPhotoItems();
                break;
        }
    }

    private void syncAlbum() {
        User user = SettingsStore.getActiveUser(context);
        if (user != null) {
            String lastKey = "key.album.sync.res.id." + user.getName();
            // Server id reached by the previous sync of this user, stored per account name.
            long lastResId = (long) SettingsStore.getMainSetting(context, lastKey);
            nextCursor = 0;
            while (nextCursor != -1) {
                requestPhotoList();
                if (result.isValid()) {
                    saveRecords(response);
                    // Clearing the page means that if the next request leaves response unset,
                    // saveRecords gets null, ends paging and the loop stops instead of saving the
                    // old page again.
                    response = null;
                    // Paging goes on only while the next cursor is above the saved id; with a
                    // saved id of 500, a next cursor of 900 fetches again, while 480 stops.
                    if (nextCursor != -1 && nextCursor > lastResId) {
                        continue;
                    } else {
                        PhotoSquareRecord lastRecord = PhotoSquareRecordHelper.getInstance(context).findLatest();
                        // The newest local record's remote id becomes the new stop point, or 0
                        // when nothing is stored.
                        long newLastResId = lastRecord != null ? lastRecord.getRemoteId() : 0;
                        SettingsStore.putMainSetting(context, lastKey, newLastResId);
                        break;
                    }
                } else {
                    // A failed request ends the loop without moving the stop point.
                    break;
                }
            }
            // When the loop ended on a failure but the last saved page added records, the result
            // is set to code 1.
            if (!result.isValid() && newRecordCount > 0) {
                result = new ResultException(1);
            }
            // loadLocalRecords sets result to code 1 itself, replacing the value left by the loop
            // above.
            loadLocalRecords();
        } else {
            // Code 3 when there is no active user; nothing is requested.
            result = new ResultException(3);
        }
    }

    private void requestPhotoList() {
        // Asks for the page at nextCursor; PhotoListCallback fills response and result.
        PhotoSquareListRequest photoListRequest = new PhotoSquareListRequest(nextCursor, -1);
        photoListRequest.addDataCallback(new PhotoListCallback(this, Objects.requireNonNull(photoListRequest)));

        attachTask(photoListRequest);
    }

    private void loadLocalRecords() {
        PhotoSquareRecordHelper helper = PhotoSquareRecordHelper.getInstance(context);
        records = helper.listVisible();
        result = new ResultException(1);
    }

    private void loadPhotoItems() {
        if (args == null) {
            result = new ResultException(516);
        } else {
            recordId = args.getLong("extra.id", 0);
            int offset = args.getInt("extra.offset", 0);
            String user = args.getString("extra.account.key","");

            PhotoSquareRecordHelper helper = PhotoSquareRecordHelper.getInstance(context);
            // An empty extra.account.key shows all visible records; otherwise only that account's.
            if (TextUtils.isEmpty(user)){
                records = helper.listVisible();
            }else {
                records = helper.listByCode(user);
            }

            items = new ArrayList<>();
            for (PhotoSquareRecord record : records) {
                // Each image becomes its own item, carrying the post's text, time and nickname
                // plus its own index and the post's image count.
                List<MediaResItem> resItems = record.getResListResp();
                int count = resItems.size();
                int resIdx = 0;
                for (MediaResItem resItem : resItems) {
                    PhotoRecordDisplayItem item = new PhotoRecordDisplayItem();
                    item.setDescription(record.getDescription());
                    item.setTime(record.getSubmitTime());
                    item.setNickname(record.getAccountResp().getAccNickname());
                    item.setCount(count);
                    item.setIndex(resIdx);
                    item.setUrl(FileStorageUtils.getImageRawPath(resItem));
                    // Example: with record A holding 3 images before record B, extra.id of B and
                    // offset 1 give selectedIndex 3 + 1 = 4.
                    if (record.getRecordId() == recordId && resIdx == offset) {
                        selectedIndex = items.size();
                    }
                    items.add(item);
                    resIdx++;
                }
            }
            result = new ResultException(1);
        }
    }

    private void loadStatistics() {
        if (args == null) {
            result = new ResultException(516);
        } else {
            String user = args.getString("extra.account.key", "");
            // extra.sync_server defaults to false, which skips the network and sets code 1.
            boolean requestFromServer = args.getBoolean("extra.sync_server", false);
            if (requestFromServer) {
                syncStatistics(user);
            } else {
                result = new ResultException(1);
            }
            // Totals come from local records, so after a sync they include the posts
            // syncStatistics just saved; a failed sync leaves the totals not recomputed.
            if (result.isValid()) {
                PhotoSquareRecordHelper helper = PhotoSquareRecordHelper.getInstance(context);
                records = helper.listByCode(user);
                totalCount = records.size();
                totalResCount = 0;
                totalSupportCount = 0;
                for (PhotoSquareRecord record : records) {
                    // Example: records with 3 and 2 images and 4 and 1 supports give totalCount 2,
                    // totalResCount 5 and totalSupportCount 5.
                    totalResCount += record.getResCount();
                    totalSupportCount += record.getSupports();
                }
            }
        }
    }

    private void syncStatistics(String user) {
        success = true;
        PhotoDetailRequest photoDetailRequest = new PhotoDetailRequest(user);
        photoDetailRequest.addDataCallback(new PhotoStatisticsCallback(this, Objects.requireNonNull(photoDetailRequest)));

        attachTask(photoDetailRequest);
        // statsResponse is read right after attachTask; its three counters are saved per account,
        // then its posts go through saveRecords like a list page, which also changes nextCursor.
        if (result.isValid() && statsResponse != null) {
            SettingsStore.putAccountOtherInfo(context, "key.photo.group.count.", user, statsResponse.getTotal());
            SettingsStore.putAccountOtherInfo(context, "key.photo.res.count.", user, statsResponse.getResCount());
            SettingsStore.putAccountOtherInfo(context, "key.photo.support.count.", user, statsResponse.getSupportsCount());
            saveRecords(statsResponse);
        }
    }

    private void saveRecords(PostPage page) {
        if (page == null) {
            nextCursor = -1;
            return;
        }
        int cnt = page.getCount();
        newRecordCount = 0;
        PhotoSquareRecordHelper helper = PhotoSquareRecordHelper.getInstance(context);
        // A page with count 0 stores nothing but still moves the cursor below.
        if (cnt > 0) {
            List<Post> records = page.getDataList();
            PhotoSquareRecord record;
            List<PhotoSquareRecord> photoSquareRecords = new ArrayList<>();
            for (Post post : records) {
                // Posts are matched to stored records by group id, not by remote id.
                record = helper.findByName(post.getGroupId());
                if (record == null) {
                    record = new PhotoSquareRecord();
                    // A new record starts with a null local id, not uploaded, with status 1.
                    record.setRecordId(null);
                    record.setRemoteId((long)post.getId());
                    record.setGroupId(post.getGroupId());
                    record.setSubmitTime(post.getSubmitTime());
                    record.setPlace(post.getPlace());
                    record.setDescription(post.getDescription());
                    record.setSupports(post.getSupports());
                    record.setResCount(post.getResCount());
                    record.setPrivateFlag(post.getIsPrivate());
                    record.setExtraInfo(post.getAccount().getAccKey());
                    record.setUploaded(false);
                    record.setAccountResp(post.getAccount());
                    record.setResListResp(post.getResList());
                    record.setStatus(1);
                    newRecordCount++;
                } else {
                    record.setRemoteId((long)post.getId());
                    record.setGroupId(post.getGroupId());
                    record.setSubmitTime(post.getSubmitTime());
                    record.setPlace(post.getPlace());
                    record.setDescription(post.getDescription());
                    record.setSupports(post.getSupports());
                    record.setResCount(post.getResCount());
                    record.setPrivateFlag(post.getIsPrivate());
                    record.setExtraInfo(post.getAccount().getAccKey());
                    record.setAccountResp(post.getAccount());
                    record.setResListResp(post.getResList());
                    // An existing record keeps its uploaded flag and status; every server field is
                    // overwritten.
                    record.setUploaded(record.isUploaded());
                    record.setStatus(record.getStatus());
                }
                photoSquareRecords.add(record);
            }
            helper.insertOrReplaceAll(photoSquareRecords);
        }

        // A next cursor of 0 or below means this was the last page.
        if (page.getNextCursor() <= 0) {
            nextCursor = -1;
        } else {
            nextCursor = page.getNextCursor();
        }
    }
}
