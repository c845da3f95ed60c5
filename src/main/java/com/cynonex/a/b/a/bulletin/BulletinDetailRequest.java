/*
 * Fetches one bulletin from BULLETIN_DETAIL by its numeric id, which is sent as decimal text under
 * ParamKeys.bulletinId, and decodes the reply as BulletinDetail.
 */
package com.cynonex.a.b.a.bulletin;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;
import com.cynonex.bulletin.BulletinDetail;

public class BulletinDetailRequest extends ApiRequest<BulletinDetail>
{
    public BulletinDetailRequest(int bulletinId){
        putParam(ParamKeys.bulletinId, String.valueOf(bulletinId));
    }

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.BULLETIN_DETAIL;
    }

    @Override
    protected Class<BulletinDetail> getResponseClass() {
        return BulletinDetail.class;
    }
}
