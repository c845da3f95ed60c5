/*
 * Binds PagedResult's item type to CallRecord for one page of call records.
 */
package com.cynonex.call;

import com.cynonex.api.response.PagedResult;

public class CallRecordPage extends PagedResult<CallRecord> {

}
