/*
 * Requests a page of bulletins from BULLETIN_LIST. The caller's direction goes under the cursor
 * key and the start time under startTime, and the reply class is BulletinPage.
 */
package com.cynonex.a.b.a.bulletin;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;
import com.cynonex.bulletin.BulletinPage;

public class BulletinList extends ApiRequest<BulletinPage> {
    public BulletinList(int direction, long startTime) {
        putParam(ParamKeys.cursor, String.valueOf(direction));
        putParam(ParamKeys.startTime, String.valueOf(startTime));
    }

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.BULLETIN_LIST;
    }

    @Override
    protected Class<BulletinPage> getResponseClass() {
        return BulletinPage.class;
    }
}
