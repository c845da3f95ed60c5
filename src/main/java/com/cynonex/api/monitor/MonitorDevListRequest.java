/*
 * Requests the MONITOR_DEVLIST endpoint with no parameters and reads the reply into a MonitorPage;
 * the endpoint and response type are all it supplies.
 */
package com.cynonex.api.monitor;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.monitor.MonitorPage;

public class MonitorDevListRequest extends ApiRequest<MonitorPage> {

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.MONITOR_DEVLIST;
    }

    @Override
    protected Class<MonitorPage> getResponseClass() {
        return MonitorPage.class;
    }
}
