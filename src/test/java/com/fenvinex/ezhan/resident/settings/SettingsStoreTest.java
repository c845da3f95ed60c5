/*
 * Saves an account and a user through SettingsStore and starts a Session with them. The stored
 * user's fields and the account's phone must read back unchanged. logoutAccount must then clear
 * both stored values and leave the session token empty.
 */
package com.fenvinex.ezhan.resident.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.fenvinex.ezhan.resident.Session;
import com.fenvinex.ezhan.resident.db.base.Account;
import com.fenvinex.ezhan.resident.db.base.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void activeHouseIsKeptUntilLogout() {
        Account account = new Account();
        account.setToken("acc-key");
        account.setPhone("tok-123");
        SettingsStore.saveActiveAccount(app, account);
        User user = new User();
        user.setUserId(7);
        user.setName("dev-9");
        user.setRoom("community-4");
        user.setVerified(false);
        SettingsStore.saveActiveUser(app, user);
        // The session is started so that logoutAccount's effect on it can be checked. Afterwards
        // getToken returns the empty string, not null.
        Session.start(account, user);

        User stored = SettingsStore.getActiveUser(app);
        assertEquals(7, stored.getUserId());
        assertEquals("dev-9", stored.getName());
        assertEquals("community-4", stored.getRoom());
        // verified was saved as false and has to read back as false.
        assertEquals(false, stored.getVerified());
        assertEquals("tok-123", SettingsStore.getActiveAccount(app).getPhone());

        SettingsStore.logoutAccount(app);
        assertNull(SettingsStore.getActiveAccount(app));
        assertNull(SettingsStore.getActiveUser(app));
        assertEquals("", Session.getInstance().getToken());
    }
}
