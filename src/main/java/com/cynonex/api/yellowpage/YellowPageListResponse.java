package com.cynonex.api.yellowpage;

import com.cynonex.api.response.PagedResult;

/**
 * The yellow page entries; paging fields come from PagedResult.
 */
public class YellowPageListResponse extends PagedResult<YellowPageItem> {

}
