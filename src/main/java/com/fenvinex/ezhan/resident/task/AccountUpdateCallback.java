/*
 * Handles an account detail reply. A reply without an account key ends at once with code 514.
 * Otherwise the key is looked up locally, and when the stored row's token equals that key, the
 * row's fields are overwritten from the reply and saved. The row found, or null, goes to the task
 * with code 1.
 */
package com.fenvinex.ezhan.resident.task;

import android.text.TextUtils;

import com.cynonex.api.ApiRequest;
import com.cynonex.a.b.account.AccountDetailRequest;
import com.cynonex.api.response.account.AccountInfo;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.account.AccountHelper;
import com.fenvinex.ezhan.resident.db.base.Account;

class AccountUpdateCallback extends ApiRequest<AccountInfo>.DataCallback {

    final AccountTask task;


    AccountUpdateCallback(AccountTask task, AccountDetailRequest request) {
        request.super();
        this.task = task;
    }

    @Override
    public void onData(AccountInfo account) {
        AccountHelper helper = AccountHelper.getInstance(task.context);
        if (TextUtils.isEmpty(account.getAccKey())) {
            task.result = new ResultException(514,
                    "account ID is null");
            task.success = false;
            return;
        }

        // No stored row for the key sets the task's demo flag, and the update block below is then
        // skipped entirely.
        Account at = helper.findByAccKey(account.getAccKey());
        if (at == null) {
            task.demo = true;
        }

        // Only a row whose token equals the reply's account key is refreshed; any other row is
        // handed back unchanged.
        if (at != null && account.getAccKey().equals(at.getToken())) {
            at.setToken(account.getAccKey());
            at.setPhone(account.getAccToken());
            at.setEmail(account.getAccUsername());
            at.setNickname(account.getAccNickname());
            at.setAvatar(account.getAccPhonenum());
            at.setAddress(account.getAccPortrait());

            at.setGender(account.getAccSex());
            at.setBirthday(account.getWxGuid());
            at.setRegion(account.getWxNickname());
            at.setCity(account.getWxPortrait());
            at.setCountry(account.getQqGuid());
            at.setLanguage(account.getQqNickname());
            at.setRemark(account.getQqPortrait());

            // demo can already be true from earlier use of this task, in which case the refreshed
            // row stays in memory and is not written.
            if (!task.demo) {
                helper.insertOrReplace(at);
            }
        }
        task.account = at;
        task.success = false;
        task.result = new ResultException(1);
    }
}
