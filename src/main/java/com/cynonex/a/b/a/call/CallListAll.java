/*
 * Asks CALL_LIST for call records with a fixed cursor of -1 and no time bounds, and decodes the
 * reply as CallRecordPage.
 */
package com.cynonex.a.b.a.call;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;
import com.cynonex.call.CallRecordPage;

public class CallListAll extends ApiRequest<CallRecordPage>
{
    private static final String TAG = CallListAll.class.getCanonicalName();

    public CallListAll()
    {
        // The value is sent as the text "-1", the same fixed cursor that ArrivedListAll uses.
        putParam(ParamKeys.cursor, String.valueOf(-1));
    }

    @Override
    protected ApiEndpoint getMethodType()
    {
        return ApiEndpoint.CALL_LIST;
    }

    @Override
    protected Class<CallRecordPage> getResponseClass()
    {
        return CallRecordPage.class;
    }
}
