/*
 * Adds a new photo post through PHOTO_ADD. Place, description, count and the privacy flag go in as
 * strings, an optional resource list is parsed from JSON text, and the reply is read as a Post.
 */
package com.cynonex.api.photo;

import android.text.TextUtils;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;
import com.cynonex.media.Post;

import org.json.JSONArray;
import org.json.JSONException;

public class PhotoAddRequest extends ApiRequest<Post> {

    public PhotoAddRequest(String place, String description, int count, int isPrivate, String resList) {
        putParam(ParamKeys.place, place);
        putParam(ParamKeys.description, description);
        putParam(ParamKeys.resCount, String.valueOf(count));
        putParam(ParamKeys.isPrivate, String.valueOf(isPrivate));

        // A null or empty resList leaves out the resList parameter. Text that fails to parse as a
        // JSON array is also left out after its stack trace is printed, so the constructor still
        // returns with the other four fields set.
        if (!TextUtils.isEmpty(resList)) {
            try {
                JSONArray array = new JSONArray(resList);
                putParam(ParamKeys.resList, array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected Class<Post> getResponseClass() {
        return Post.class;
    }

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.PHOTO_ADD;
    }
}
