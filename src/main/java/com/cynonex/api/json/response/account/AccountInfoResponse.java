/*
 * Concrete PagedResult subtype fixed to AccountInfo items, declaring no members of its own.
 */
package com.cynonex.api.json.response.account;

import com.cynonex.api.response.PagedResult;

public class AccountInfoResponse extends PagedResult<AccountInfo> {

}
