/*
 * Stores each PhotoSquareListRequest page in the PhotoAlbumTask's response field, sets its result
 * to code 1 and clears its success flag, so the syncAlbum loop can save the page and advance its
 * cursor.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.api.photo.PhotoSquareListRequest;
import com.cynonex.media.PostPage;
import com.fenvinex.ezhan.resident.account.ResultException;

class PhotoListCallback extends ApiRequest<PostPage>.DataCallback {

    final PhotoAlbumTask task;

    PhotoListCallback(PhotoAlbumTask task, PhotoSquareListRequest request) {
        request.super();
        this.task = task;
    }

    @Override
    public void onData(PostPage data) {
        task.response = data;
        task.result = new ResultException(1);
        task.success = false;
    }
}
