/*
 * Data callback on a UtilityList request. It hands the response to the owning BillLoader and sets
 * its result to 1 and success to false.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.a.b.a.utility.UtilityList;
import com.cynonex.api.json.response.bill.UtilityBillResponse;
import com.fenvinex.ezhan.resident.account.ResultException;

class BillQueryCallback extends ApiRequest<UtilityBillResponse>.DataCallback {

	final BillLoader owner;

	BillQueryCallback(final BillLoader loader, final UtilityList requester) {
		// An inner-class callback needs its enclosing ApiRequest, and requester.super() ties it to
		// that request.
		requester.super();
		owner = loader;
	}

	@Override
	public void onData(final UtilityBillResponse response) {
		owner.queryResult = response;
		owner.result = new ResultException(1);
		owner.success = false;
	}

}
