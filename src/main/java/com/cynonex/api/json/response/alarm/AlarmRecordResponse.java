package com.cynonex.api.json.response.alarm;

import com.cynonex.api.response.PagedResult;

/**
 * 
 * <p>
 * <b>功能：报警记录列表</b>
 * </p>
 */
public class AlarmRecordResponse extends PagedResult<AlarmRecordInfo> {

}
