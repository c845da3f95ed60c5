/*
 * Checks that AccountHelper stores an account and finds it by phone and by account key. After a
 * second insertOrReplace with a new nickname, the stored nickname is expected to be the new one.
 * reset and recreate first give the helper a fresh database under AccountDatabase.DB_NAME.
 */
package com.fenvinex.ezhan.resident.db.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.fenvinex.ezhan.resident.db.base.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountHelperTest {

    @Test
    public void savesTheSignedInAccountAndFindsItByPhone() {
        Context context = RuntimeEnvironment.getApplication();
        AccountDatabase.reset(context, AccountDatabase.DB_NAME);
        AccountHelper helper = AccountHelper.recreate(context);

        // Filled the way LoginTask.saveAccount fills it: key, token, phone number, nickname.
        Account account = new Account();
        account.setToken("key-1");
        account.setPhone("token-1");
        account.setAvatar("13800000000");
        account.setNickname("Wang");
        // The second insertOrReplace uses the same object with only the nickname changed.
        helper.insertOrReplace(account);
        account.setNickname("Li");
        helper.insertOrReplace(account);

        // findByPhone matches the value passed to setAvatar, and an unknown number gives null.
        Account found = helper.findByPhone("13800000000");
        assertEquals("key-1", found.getKey());
        assertEquals("token-1", found.getPhone());
        assertEquals("Li", helper.findByAccKey("key-1").getNickname());
        assertNull(helper.findByPhone("13900000000"));
    }
}
