/*
 * Asks PHOTO_DETAIL for the stats of one media item, identified by the accKeyAlias string given to
 * the constructor, and reads the reply as MediaResStats.
 */
package com.cynonex.api.photo;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;
import com.cynonex.media.MediaResStats;

public class PhotoDetailRequest extends ApiRequest<MediaResStats> {

    public PhotoDetailRequest(String accKeyAlias) {
        putParam(ParamKeys.accKeyAlias, accKeyAlias);
    }

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.PHOTO_DETAIL;
    }

    @Override
    protected Class<MediaResStats> getResponseClass() {
        return MediaResStats.class;
    }
}
