/*
 * Requests one page of PHOTO_SQUARE_LIST posts, read as a PostPage, from a cursor and a start
 * timestamp.
 */
package com.cynonex.api.photo;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;
import com.cynonex.media.PostPage;

public class PhotoSquareListRequest extends ApiRequest<PostPage> {

    public PhotoSquareListRequest(int cursor, long ts) {
        // Nothing is filtered here, so a zero cursor or timestamp is sent as "0", unlike
        // RepairListRequest, which drops non-positive values.
        putParam(ParamKeys.cursor, String.valueOf(cursor));
        putParam(ParamKeys.startTime, String.valueOf(ts));
    }

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.PHOTO_SQUARE_LIST;
    }

    @Override
    protected Class<PostPage> getResponseClass() {
        return PostPage.class;
    }
}
