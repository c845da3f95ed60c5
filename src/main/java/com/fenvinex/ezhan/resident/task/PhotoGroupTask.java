/*
 * Refreshes the support state of one locally stored photo group: command 259 looks up the record
 * for the group id in the args, asks the server for its supports through PhotoSupportRequest, and
 * writes the outcome back to the database. PhotoGroupCallback fills groupResult and result, which
 * are read right after attachTask returns.
 */
package com.fenvinex.ezhan.resident.task;

import android.content.Context;
import android.os.Bundle;

import com.cynonex.api.photo.PhotoSupportRequest;
import com.cynonex.media.PostSupports;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.PhotoSquareRecord;
import com.fenvinex.ezhan.resident.db.data.PhotoSquareRecordHelper;
import com.fenvinex.ezhan.resident.ui.image.PhotoRecordDisplayItem;

import java.util.List;
import java.util.Objects;

public class PhotoGroupTask extends BaseLoader {

    private static final String LOG_TAG = PhotoAlbumSyncTask.class.getCanonicalName();

    public List<PhotoSquareRecord> records;
    public List<PhotoRecordDisplayItem> items;
    public int count;

    PostSupports groupResult;

    public PhotoGroupTask(Context context, Bundle args) {
        super(context, args);
    }

    @Override
    public void handleCommand(int command) {
        switch(command) {
            case 259:
                updateGroupStatus();
                break;
            default:
                break;
        }
    }

    private void updateGroupStatus() {
        if (args == null) {
            result = new ResultException(516);
        } else if (!args.containsKey("extra.group")) {
            result = new ResultException(515, "no group_id");
        } else {
            success = true;
            String groupId = args.getString("extra.group", "");
            PhotoSquareRecordHelper helper = PhotoSquareRecordHelper.getInstance(context);
            PhotoSquareRecord record = helper.findByName(groupId);
            if (record != null) {
                PhotoSupportRequest request = new PhotoSupportRequest(groupId);
                request.addDataCallback(new PhotoGroupCallback(this, Objects.requireNonNull(request)));

                attachTask(request);
                // When the server answered, the record is marked uploaded and takes the server's
                // support count.
                if (result.isValid() && groupResult != null) {
                    record.setUploaded(true);
                    record.setSupports(groupResult.getSupports());
                } else {
                    // Otherwise the local count drops by one, so 5 supports become 4, and uploaded
                    // is cleared.
                    record.setUploaded(false);
                    record.setSupports(record.getSupports() - 1);
                }
                // The record is written back on both paths.
                helper.update(record);
            } else {
                // A group id with no local record sends no request.
                result = new ResultException(515, "no record");
            }
        }
    }
}
