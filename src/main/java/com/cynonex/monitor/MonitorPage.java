/*
 * Binds PagedResult's item type to Monitor for one page of monitors.
 */
package com.cynonex.monitor;

import com.cynonex.api.response.PagedResult;

public class MonitorPage extends PagedResult<Monitor> {

}
