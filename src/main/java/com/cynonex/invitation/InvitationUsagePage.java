package com.cynonex.invitation;

import com.cynonex.api.response.PagedResult;

/**
 * One page of InvitationUsageItem items; paging fields come from PagedResult.
 */
public class InvitationUsagePage extends PagedResult<InvitationUsageItem> {

}
