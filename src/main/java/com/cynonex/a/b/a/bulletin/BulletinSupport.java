/*
 * Sends votes on bulletins to BULLETIN_SUPPORT from a list of BulletinSupportEntry objects and
 * names BulletinSupportPage as the reply class.
 */
package com.cynonex.a.b.a.bulletin;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;
import com.cynonex.bulletin.BulletinSupportPage;

import java.util.List;

public class BulletinSupport extends ApiRequest<BulletinSupportPage> {

    private static final String TAG = BulletinSupport.class.getCanonicalName();

    public BulletinSupport(List<BulletinSupportEntry> entries) {
        // Each entry, in list order, passes its id under bulletinId and its vote under
        // supportAction to putParam. An empty list adds no parameters, and a null list throws
        // NullPointerException at size().
        for (int i = 0; i < entries.size(); i++) {
            putParam(ParamKeys.bulletinId, String.valueOf(entries.get(i).getBulletinId()));
            putParam(ParamKeys.supportAction, String.valueOf(entries.get(i).getSupportValue()));
        }
    }

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.BULLETIN_SUPPORT;
    }

    @Override
    protected Class<BulletinSupportPage> getResponseClass() {
        return BulletinSupportPage.class;
    }
}
