/*
 * Handles the reply to a password reset request. It saves the task's password for its phone number
 * when one was given and records result code 1 on the task. It then copies the returned account
 * fields onto the account object handed to the constructor, so whoever holds that object sees the
 * server's values once the request completes.
 */
package com.fenvinex.ezhan.resident.task;

import android.text.TextUtils;

import com.cynonex.api.ApiRequest;
import com.cynonex.a.b.account.ResetPasswordRequest;
import com.cynonex.api.response.account.AccountInfo;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.settings.SettingsStore;

class AccountSaveCallback extends ApiRequest<AccountInfo>.DataCallback {

    final AccountTask task;
    /**
     * Caller-owned object that receives the reply's fields; this callback only fills it and never
     * writes it to the database.
     */
    final AccountInfo account;
    AccountSaveCallback(AccountTask task, ResetPasswordRequest request, AccountInfo account) {
        request.super();
        this.task = task;
        this.account = account;
    }

    @Override
    public void onData(AccountInfo response) {
        // A null or empty password skips the store, so any password saved earlier for this phone
        // number stays in place.
        if (!TextUtils.isEmpty(task.passwd)) {
            SettingsStore.setActiveAccountPassword(task.context, task.phoneNum, task.passwd);
        }

        task.result = new ResultException(1);
        account.setAccKey(response.getAccKey());
        account.setAccToken(response.getAccToken());
        account.setAccUsername(response.getAccUsername());
        account.setAccNickname(response.getAccNickname());
        account.setAccPhonenum(response.getAccPhonenum());
        account.setAccPortrait(response.getAccPortrait());
        account.setAccSex(response.getAccSex());
        account.setWxGuid(response.getWxGuid());
        account.setWxNickname(response.getWxNickname());
        account.setWxPortrait(response.getWxPortrait());
        account.setQqGuid(response.getQqGuid());
        account.setQqNickname(response.getQqNickname());
        account.setQqPortrait(response.getQqPortrait());

        task.success = false;
    }
}
