package com.cynonex.api.json.response.bill;

import com.cynonex.api.response.PagedResult;

/**
 * 
 * <p>
 * <b>功能：账单列表</b>
 * </p>
 */
public class UtilityBillResponse extends PagedResult<UtilityBill> {

}
