/*
 * Requests one page of PHOTO_FAMILY_LIST posts as a PostPage, positioned by a cursor and a start
 * timestamp.
 */
package com.cynonex.api.photo;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;
import com.cynonex.media.PostPage;

public class PhotoFamilyListRequest extends ApiRequest<PostPage> {

    public PhotoFamilyListRequest(int cursor, long ts) {
        // Both values are always put, even when zero: cursor 0 and ts 0 become the strings "0" and
        // "0".
        putParam(ParamKeys.cursor, String.valueOf(cursor));
        putParam(ParamKeys.startTime, String.valueOf(ts));
    }

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.PHOTO_FAMILY_LIST;
    }

    @Override
    protected Class<PostPage> getResponseClass() {
        return PostPage.class;
    }
}
