/*
 * Data callback for PhotoAddRequest that stores the returned Post on the task and releases its
 * wait; the task then reads it to choose the record's final status.
 */
package com.fenvinex.ezhan.resident.album;

import com.cynonex.api.ApiRequest;
import com.cynonex.api.photo.PhotoAddRequest;
import com.cynonex.media.Post;

class ServerResultCallback extends ApiRequest<Post>.DataCallback {

    final PhotoUploadTask task;

    ServerResultCallback(PhotoUploadTask task, PhotoAddRequest request) {
        // DataCallback is an inner class of ApiRequest, so its constructor needs the request as
        // its enclosing instance.
        request.super();
        this.task = task;
    }

    @Override
    public void onData(Post post) {
        task.serverResult = post;
        task.waiting = false;
    }
}
