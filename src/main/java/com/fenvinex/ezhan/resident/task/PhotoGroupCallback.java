/*
 * Hands a PhotoSupportRequest's support data to its PhotoGroupTask: it stores the data in
 * groupResult, sets the task result to code 1 and clears the success flag, fields
 * updateGroupStatus reads after attachTask.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.api.photo.PhotoSupportRequest;
import com.cynonex.media.PostSupports;
import com.fenvinex.ezhan.resident.account.ResultException;

class PhotoGroupCallback extends ApiRequest<PostSupports>.DataCallback {

    final PhotoGroupTask task;

    PhotoGroupCallback(PhotoGroupTask task, PhotoSupportRequest request) {
        request.super();
        this.task = task;
    }

    @Override
    public void onData(PostSupports data) {
        task.groupResult = data;
        task.result = new ResultException(1);
        task.success = false;
    }
}
