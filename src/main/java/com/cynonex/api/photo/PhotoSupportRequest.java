/*
 * Sends a PHOTO_SUPPORT call for a single photo and reads back PostSupports.
 */
package com.cynonex.api.photo;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;
import com.cynonex.media.PostSupports;

public class PhotoSupportRequest extends ApiRequest<PostSupports> {

    public PhotoSupportRequest(String photoId) {
        // The photo id is stored under the groupId key rather than under a photo-specific key.
        putParam(ParamKeys.groupId, photoId);
    }

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.PHOTO_SUPPORT;
    }

    @Override
    protected Class<PostSupports> getResponseClass() {
        return PostSupports.class;
    }
}
