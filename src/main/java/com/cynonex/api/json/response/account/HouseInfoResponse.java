package com.cynonex.api.json.response.account;

import com.cynonex.api.response.PagedResult;

/**
 * 
 * <p>
 * <b>功能：房间信息</b>
 * </p>
 */
public class HouseInfoResponse extends PagedResult<HouseInfo> {
}
