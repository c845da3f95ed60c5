/*
 * Stores the bulletin page delivered for request r in owner.queryResult and clears owner.success;
 * r.super() binds this inner callback to that request.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.a.b.a.bulletin.BulletinList;
import com.cynonex.bulletin.BulletinPage;

class ConfigLoadCallback extends ApiRequest<BulletinPage>.DataCallback {
    final BulletinLoader owner;

    ConfigLoadCallback(final BulletinLoader o, final BulletinList r) {
        r.super();
        owner = o;
    }

    @Override
    public void onData(final BulletinPage data) {
        owner.queryResult = data;
        owner.success = false;
    }
}
