/*
 * Asks CALL_LIST, the same endpoint CallListAll uses, for call records within a time range given
 * by the caller, with a caller-chosen cursor direction. The reply is decoded as CallRecordPage.
 */
package com.cynonex.a.b.a.call;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;
import com.cynonex.call.CallRecordPage;

public class CallListRange extends ApiRequest<CallRecordPage>
{
    private static final String TAG = CallListRange.class.getCanonicalName();
    private int callType;
    private long startTime;
    private long endTime;

    /**
     * The three arguments go straight to putParam as decimal text, so direction 1, start 100 and
     * end 200 become "1", "100" and "200".
     */
    public CallListRange(int direction, long startTime, long endTime)
    {
        putParam(ParamKeys.cursor, String.valueOf(direction));
        putParam(ParamKeys.startTime, String.valueOf(startTime));
        putParam(ParamKeys.endTime, String.valueOf(endTime));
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
