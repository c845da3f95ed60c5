package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.media.PostPage;
import com.cynonex.api.photo.PhotoFamilyListRequest;
import com.fenvinex.ezhan.resident.account.ResultException;

/**
 * Delivers one photo page from a PhotoFamilyListRequest into the owning PhotoAlbumSyncTask.
 */
class PhotoPageSyncCallback extends ApiRequest<PostPage>.DataCallback {

    final PhotoAlbumSyncTask owner;

    PhotoPageSyncCallback(PhotoAlbumSyncTask owner, PhotoFamilyListRequest request) {
        request.super();
        this.owner = owner;
    }

    @Override
    public void onData(PostPage data) {
        // The task reads pendingPage and result right after attachTask returns, so this must run
        // before then.
        owner.pendingPage = data;
        owner.result = new ResultException(1);
        owner.success = false;
    }

}
