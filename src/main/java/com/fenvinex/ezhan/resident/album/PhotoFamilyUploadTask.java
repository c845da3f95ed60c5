/*
 * Family-album variant of PhotoUploadTask that fills in the two persistence hooks, loading the
 * record named by the task ID and writing it back, both through PhotoFamilyRecordHelper.
 */
package com.fenvinex.ezhan.resident.album;

import android.content.Context;

import com.fenvinex.ezhan.resident.db.base.PhotoFamilyRecord;
import com.fenvinex.ezhan.resident.db.base.PhotoRecord;
import com.fenvinex.ezhan.resident.db.data.PhotoFamilyRecordHelper;

/**
 * 向七牛服务器上传家庭相册中的图片及缩略图
 * 并将上传完成的图片发送至后台服务器
 */
public class PhotoFamilyUploadTask extends PhotoUploadTask {

    public PhotoFamilyUploadTask(Context context, String taskID, UploadCallback listener) {
        super(context, taskID, listener);
    }

    @Override
    protected PhotoRecord loadRecord(String taskId) {
        // Task IDs look like "<recordId>_<privateFlag>", and the part before the first underscore
        // is the row ID, so "42_1" loads family record 42.
        return PhotoFamilyRecordHelper.getInstance(context)
                .findById(Long.valueOf(taskId.substring(0, taskId.indexOf("_"))));
    }

    @Override
    protected void saveRecord(PhotoRecord photoRecord) {
        PhotoFamilyRecordHelper.getInstance(context).insertOrReplace((PhotoFamilyRecord) photoRecord);
    }
}
