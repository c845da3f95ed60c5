package com.cynonex.api.repair;

import com.cynonex.api.response.PagedResult;

/**
 * One page of repair orders; paging fields come from PagedResult.
 */
public class RepairListResponse extends PagedResult<RepairResponse> {

}
