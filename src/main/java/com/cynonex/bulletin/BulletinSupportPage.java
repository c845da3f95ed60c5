package com.cynonex.bulletin;

import com.cynonex.api.response.PagedResult;

/**
 * One page of BulletinSupportCount entries; paging fields come from PagedResult.
 */
public class BulletinSupportPage extends PagedResult<BulletinSupportCount> {

}
