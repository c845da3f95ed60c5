/*
 * Data callback used by loadBulletins. It passes the page to BulletinLoader.queryResult and sets
 * result to 1 and success to false, so the loader then merges it.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.a.b.a.bulletin.BulletinList;
import com.cynonex.bulletin.BulletinPage;
import com.fenvinex.ezhan.resident.account.ResultException;

class BulletinQueryCallback extends ApiRequest<BulletinPage>.DataCallback {

	final BulletinLoader owner;

	BulletinQueryCallback(final BulletinLoader loader, final BulletinList requester) {
		requester.super();
		owner = loader;
	}

	@Override
	public void onData(final BulletinPage response) {
		owner.queryResult = response;
		owner.result = new ResultException(1);
		owner.success = false;
	}

}
