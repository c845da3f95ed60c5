/*
 * Passes PhotoDetailRequest statistics to a PhotoAlbumTask: the data goes into statsResponse, the
 * result becomes code 1 and the success flag is cleared, after which syncStatistics stores the
 * counts and records.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.api.photo.PhotoDetailRequest;
import com.cynonex.media.MediaResStats;
import com.fenvinex.ezhan.resident.account.ResultException;

class PhotoStatisticsCallback extends ApiRequest<MediaResStats>.DataCallback {

    final PhotoAlbumTask task;

    PhotoStatisticsCallback(PhotoAlbumTask task, PhotoDetailRequest request) {
        request.super();
        this.task = task;
    }

    @Override
    public void onData(MediaResStats data) {
        task.statsResponse = data;
        task.result = new ResultException(1);
        task.success = false;
    }
}
