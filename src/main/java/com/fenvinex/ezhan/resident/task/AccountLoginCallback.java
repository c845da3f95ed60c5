/*
 * Turns the account data returned for a registration request into a local Account and reports the
 * outcome through fields of the owning AccountTask. The account is found by the returned key or
 * created, then filled from the response token and the profile values held on owner. A demo login
 * keeps the account only in memory. Otherwise it is written to the account store and read back,
 * and a successful read makes it the active account. Owner reads owner.result and owner.account
 * once this callback has run.
 */
package com.fenvinex.ezhan.resident.task;

import android.text.TextUtils;

import com.cynonex.api.ApiRequest;
import com.cynonex.a.b.account.RegisterRequest;
import com.cynonex.api.response.account.AccountInfo;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.account.AccountHelper;
import com.fenvinex.ezhan.resident.db.base.Account;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.utils.FileLogger;

class AccountLoginCallback extends ApiRequest<AccountInfo>.DataCallback {
    final  AccountTask     owner;

    AccountLoginCallback(final AccountTask o, final RegisterRequest r) {
        // DataCallback is an inner class of ApiRequest, so r.super() supplies the request r as the
        // enclosing instance this callback belongs to.
        r.super();
        owner = o;
    }

    @Override
    public void onData(final AccountInfo data) {
        final String phoneNum    = data.getAccKey();
        // A response without an account key ends with code 516, leaves owner.account as it was and
        // does not clear owner.success.
        if (phoneNum == null) {
            owner.result = new ResultException(516);
        } else {
            final String accessToken = data.getAccToken();
            final AccountHelper helper = AccountHelper.getInstance(owner.context);
            Account account = helper.findByAccKey(phoneNum);
            if (account != null) {
                // Each TextUtils.isEmpty check turns a null or empty value into "" before storing
                // it; owner.phoneNum and owner.sex are stored unchanged.
                account.setPhone(TextUtils.isEmpty(accessToken)? "" : accessToken);
                account.setAvatar(owner.phoneNum);
                account.setEmail(TextUtils.isEmpty(owner.username)? "" : owner.username);
                account.setNickname(TextUtils.isEmpty(owner.nickname)? "" : owner.nickname);
                account.setAddress(TextUtils.isEmpty(owner.portrait)? "" : owner.portrait);
                account.setGender(owner.sex);
            } else {
                account = new Account();
                // The returned key becomes the token of a new account, and after saving the token
                // is the key it is read back by.
                account.setToken(phoneNum);
                account.setPhone(TextUtils.isEmpty(accessToken)? "" : accessToken);
                account.setAvatar(owner.phoneNum);
                account.setEmail(TextUtils.isEmpty(owner.username)? "" : owner.username);
                account.setNickname(TextUtils.isEmpty(owner.nickname)? "" : owner.nickname);
                account.setAddress(TextUtils.isEmpty(owner.portrait)? "" : owner.portrait);
                account.setGender(owner.sex);
            }
            FileLogger.logError("mDemoAccount", "mDemoAccount " +  owner.demo);
            //更新体验用账号逻辑
            if (owner.demo){
                owner.account = account;
            }else {
                helper.insertOrReplace(account);
                // Reading back after insertOrReplace gives owner.account the stored form; a null
                // here yields code 518 and skips the active-account settings.
                owner.account = helper.findByAccKey(account.getToken());
            }

            if (owner.account == null) {
                owner.result = new ResultException(518, "insert a new account failed");
            } else {
                owner.result = new ResultException(1);
                SettingsStore.saveActiveAccount(owner.context, owner.account);
                SettingsStore.selectAccountDatabase(owner.context);
            }
            owner.success = false;
        }
    }
}
