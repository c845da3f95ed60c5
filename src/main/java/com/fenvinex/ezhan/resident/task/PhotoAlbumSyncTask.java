package com.fenvinex.ezhan.resident.task;

import android.content.Context;
import android.os.Bundle;

import com.cynonex.media.MediaResItem;
import com.cynonex.media.Post;
import com.cynonex.media.PostPage;
import com.cynonex.api.photo.PhotoFamilyListRequest;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.PhotoFamilyRecord;
import com.fenvinex.ezhan.resident.db.base.User;
import com.fenvinex.ezhan.resident.db.data.PhotoFamilyRecordHelper;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.ui.image.PhotoRecordDisplayItem;
import com.fenvinex.ezhan.resident.utils.FileLogger;
import com.fenvinex.ezhan.resident.utils.FileStorageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Syncs the family photo album from the server page by page, and builds display lists from the
 * local records.
 */
public class PhotoAlbumSyncTask extends BaseLoader {

    private final static String TAG = PhotoAlbumSyncTask.class.getCanonicalName();
    private int nextCursor = 0;
    public long newPhotoCount;
    public List<PhotoFamilyRecord> photoFamilyRecords;
    PostPage pendingPage;
    public long albumId;
    public int currentIndex;
    public List<PhotoRecordDisplayItem> photoItems;

    public PhotoAlbumSyncTask(Context context, Bundle args) {
        super(context, args);
    }

    /**
     * Dispatch reads getId(), the loader id; the command argument is not consulted.
     */
    @Override
    public void handleCommand(int command) {
        switch (getId()) {
            case 1:
                syncPhotoAlbums();
                break;
            case 3:
                loadPhotoFamilyRecords();
                break;
            case SyncIntentKeys.COMMAND_356:
                loadAllPhotos();
                break;
        }
    }

    /**
     * Pulls pages until the cursor ends or falls to or below the last remote id stored for this
     * user. Then it saves the newest local remote id as the next stop point.
     */
    private void syncPhotoAlbums() {
        final User user = SettingsStore.getActiveUser(context);

        if (user != null) {
            final String settingKey = "key.album.sync.res.id." + user.getName();
            // The watermark is kept per user name, so switching users does not reuse another
            // user's stop point.
            final long lastId = (Long) SettingsStore.getMainSetting(context, settingKey);
            nextCursor = 0;
            // nextCursor of -1 means no more pages; savePhotoPage sets it.
            while (nextCursor != -1) {
                requestPhotoPage();
                // result is set by PhotoPageSyncCallback during requestPhotoPage; a failed request
                // ends the loop before anything is saved.
                if (!result.isValid()) {
                    break;
                }
                savePhotoPage(pendingPage);
                // Cleared so a later failed request cannot re-save this page.
                pendingPage = null;

                if (nextCursor == -1 || nextCursor <= lastId) {
                    final PhotoFamilyRecord latestFamilyRecord = PhotoFamilyRecordHelper.getInstance(context).findLatest();
                    // With no local records the watermark becomes 0, and the next sync runs until
                    // the cursor ends.
                    final long newLastId = latestFamilyRecord != null ? latestFamilyRecord.getRemoteId() : 0;
                    SettingsStore.putMainSetting(context, settingKey, newLastId);
                    break;
                }
            }
            if (!result.isValid() && newPhotoCount > 0) {
                result = new ResultException(1);
            }
            // This always sets result to 1, so the caller gets the locally stored list even after
            // a failed page.
            loadPhotoFamilyRecords();
        } else {
            // Code 3 means no active user; nothing is loaded.
            result = new ResultException(3);
            return;
        }
    }

    private void requestPhotoPage() {
        final PhotoFamilyListRequest request = new PhotoFamilyListRequest(nextCursor, -1L);
        request.addDataCallback(new PhotoPageSyncCallback(this, request));
        attachTask(request);
    }

    /**
     * Writes one page into the local table, matching records by group id. A null page ends the
     * loop.
     */
    private void savePhotoPage(PostPage page) {
        if (page == null) {
            nextCursor = -1;
            return;
        }
        final int countResponse = page.getCount();

        final PhotoFamilyRecordHelper helper = PhotoFamilyRecordHelper.getInstance(context);
        newPhotoCount = 0;
        if (countResponse > 0) {
            final List<Post> responses = page.getDataList();
            final List<PhotoFamilyRecord> records = new ArrayList<PhotoFamilyRecord>();
            for (Post response : responses) {
                PhotoFamilyRecord record = helper.findByCode(response.getGroupId());
                // Existing records keep their local uploaded flag and status; only server fields
                // are refreshed.
                if (record != null) {
                    record.setRemoteId(response.getId());
                    record.setGroupId(response.getGroupId());
                    record.setSubmitTime(response.getSubmitTime());
                    record.setPlace(response.getPlace());
                    record.setDescription(response.getDescription());
                    record.setSupports(response.getSupports());
                    record.setResCount(response.getResCount());
                    record.setPrivateFlag(response.getIsPrivate());
                    record.setExtraInfo(response.getAccount().getCommunity());
                    record.setAccountResp(response.getAccount());
                    record.setResListResp(response.getResList());
                    record.setUploaded(record.isUploaded());
                    record.setStatus(record.getStatus());
                } else {
                    record = new PhotoFamilyRecord();
                    // A null record id leaves the key to the helper on insert; new records start
                    // not uploaded with status 1.
                    record.setRecordId(null);
                    record.setRemoteId(response.getId());
                    record.setGroupId(response.getGroupId());
                    record.setSubmitTime(response.getSubmitTime());
                    record.setPlace(response.getPlace());
                    record.setDescription(response.getDescription());
                    record.setSupports(response.getSupports());
                    record.setResCount(response.getResCount());
                    record.setPrivateFlag(response.getIsPrivate());
                    record.setExtraInfo(response.getAccount().getCommunity());
                    record.setUploaded(false);
                    record.setAccountResp(response.getAccount());
                    record.setResListResp(response.getResList());
                    record.setStatus(1);
                    newPhotoCount++;
                }
                records.add(record);
            }

            helper.insertOrReplaceAll(records);
        }
        // The server's zero or negative cursor is mapped to -1, the loop's stop value.
        if (page.getNextCursor() <= 0) {
            nextCursor = -1;
        } else {
            nextCursor = page.getNextCursor();
        }
    }

    private void loadPhotoFamilyRecords() {
        final PhotoFamilyRecordHelper helper = PhotoFamilyRecordHelper.getInstance(context);
        photoFamilyRecords = helper.listVisibleDesc();
        result = new ResultException(1);
    }

    /**
     * Flattens every visible record's resources into one display list, newest record first.
     * currentIndex is the position of resource offset within the record whose local record id
     * equals albumId. For example, with records of 3 and 2 items, albumId naming the second and
     * offset 1, currentIndex is 3 + 1 = 4. With no match, currentIndex keeps its previous value.
     */
    private void loadAllPhotos() {
        if (args == null) {
            result = new ResultException(516);
        } else {
            albumId = args.getLong(SyncIntentKeys.EXTRA_ID, 0);
            final int offset = args.getInt(SyncIntentKeys.EXTRA_OFFSET, 0);
            FileLogger.logError("loadAllPhotos", "loadAllPhotos mID " + albumId
                    + " offset " + offset);
            final PhotoFamilyRecordHelper photoHelperFamily = PhotoFamilyRecordHelper.getInstance(context);
            photoFamilyRecords = photoHelperFamily.listVisibleDesc();
            photoItems = new ArrayList<PhotoRecordDisplayItem>();
            for (PhotoFamilyRecord item : photoFamilyRecords) {
                final List<MediaResItem> resListResp = item.getResListResp();
                int itemIndex = 0;
                for (MediaResItem temp : resListResp) {
                    PhotoRecordDisplayItem photo = new PhotoRecordDisplayItem();
                    photo.setDescription(item.getDescription());
                    photo.setTime(item.getSubmitTime());
                    photo.setNickname(item.getAccountResp().getAccNickname());
                    photo.setCount(resListResp.size());
                    photo.setIndex(itemIndex);
                    final String url = FileStorageUtils.getImageRawPath(temp);
                    photo.setUrl(url);
                    // Compared against the local record id, not the remote id.
                    if (item.getRecordId().longValue() == albumId && itemIndex == offset) {
                        currentIndex = photoItems.size();
                    }
                    photoItems.add(photo);
                    itemIndex++;
                }
            }
            result = new ResultException(1);
        }
    }
}
