/*
 * Handles the reply to an update request. It looks up the task's account key in the local account
 * store and puts the row, or null, on the task. The result is code 517, with the key in its
 * message, when no row matches, and code 1 otherwise; the success flag is cleared in both cases.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.a.b.account.UpdateRequest;
import com.cynonex.api.response.account.EmptyAccount;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.account.AccountHelper;

class AccountRefreshCallback extends ApiRequest<EmptyAccount>.DataCallback {

    final AccountTask task;
    AccountRefreshCallback( AccountTask task, UpdateRequest request) {
        request.super();
        this.task = task;
    }

    @Override
    public void onData(EmptyAccount account) {
        AccountHelper accountHelper = AccountHelper.getInstance(task.context);
        task.account = accountHelper.findByAccKey(task.accountKey);

        if (task.account == null) {
            task.result = new ResultException(517,
                    "update : no account:" + task.accountKey);
        } else {
            task.result = new ResultException(1);
        }

        task.success = false;
    }
}
