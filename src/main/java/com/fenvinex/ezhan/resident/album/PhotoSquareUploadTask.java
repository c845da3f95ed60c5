/*
 * Square-album variant of PhotoUploadTask that fills in the two persistence hooks, loading the
 * record named by the task ID and writing it back, both through PhotoSquareRecordHelper.
 */
package com.fenvinex.ezhan.resident.album;

import android.content.Context;

import com.fenvinex.ezhan.resident.db.base.PhotoRecord;
import com.fenvinex.ezhan.resident.db.base.PhotoSquareRecord;
import com.fenvinex.ezhan.resident.db.data.PhotoSquareRecordHelper;

/**
 * 向七牛服务器上传广场相册中的图片
 * 并将上传完成的图片发送至后台服务器
 */
public class PhotoSquareUploadTask extends PhotoUploadTask {

    public PhotoSquareUploadTask(Context context, String taskID, UploadCallback listener) {
        super(context, taskID, listener);
    }

    @Override
    protected PhotoRecord loadRecord(String taskId) {
        // Task IDs look like "<recordId>_<privateFlag>", and the part before the first underscore
        // is the row ID, so "42_0" loads square record 42.
        return PhotoSquareRecordHelper.getInstance(context)
                .findById(Long.valueOf(taskId.substring(0, taskId.indexOf("_"))));
    }

    @Override
    protected void saveRecord(PhotoRecord photoRecord) {
        PhotoSquareRecordHelper.getInstance(context).insertOrReplace((PhotoSquareRecord) photoRecord);
    }
}
