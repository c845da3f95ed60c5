package com.cynonex.api.json.response.arrival;

import com.cynonex.api.response.PagedResult;

/**
 * 
 * <p>
 * <b>功能：访客信息</b>
 * </p>
 */
public class ArrivalRecordResponse extends PagedResult<ArrivalRecord> {

}
