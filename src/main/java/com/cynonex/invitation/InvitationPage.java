/*
 * Binds PagedResult's item type to InvitationRecord for one page of invitations.
 */
package com.cynonex.invitation;

import com.cynonex.api.response.PagedResult;

public class InvitationPage extends PagedResult<InvitationRecord> {

}
