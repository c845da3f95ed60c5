/*
 * Handles a logout reply. It looks up the task's account key in the local account store and puts
 * the row, or null, on the task. The result is code 517, with the key in its message, when no row
 * matches, and code 1 otherwise; the success flag is cleared in both cases.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.a.b.account.LogoutRequest;
import com.cynonex.api.response.account.EmptyAccount;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.account.AccountHelper;

class LogoutCallback extends ApiRequest<EmptyAccount>.DataCallback {

    final AccountTask task;
    LogoutCallback(AccountTask task, LogoutRequest request) {
        request.super();
        this.task = task;
    }

    @Override
    public void onData(EmptyAccount response) {
        AccountHelper accountHelper = AccountHelper.getInstance(task.context);
        task.account = accountHelper.findByAccKey(task.accountKey);

        if (task.account == null) {
            task.result = new ResultException(517,
                    "logout : no account:" + task.accountKey);
        } else {
            task.result = new ResultException(1);
        }

        task.success = false;
    }
}
