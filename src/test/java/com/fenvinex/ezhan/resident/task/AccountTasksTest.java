/*
 * Runs the account tasks against a local BackendServer that is started fresh for each test. The
 * login test checks what a successful login leaves behind: the active account and password in
 * SettingsStore, the Session keys, the account row, the active house, the server settings in
 * ConfigStore, and the menus and devices that later tasks load. The second test takes a new number
 * through the AccountTask steps, register, password reset, login with the new password and logout.
 * It reads each verification code back from the server.
 */
package com.fenvinex.ezhan.resident.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.fenvinex.ezhan.resident.Session;
import com.fenvinex.ezhan.resident.TestBackend;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.account.AccountHelper;
import com.fenvinex.ezhan.resident.db.base.Account;
import com.fenvinex.ezhan.resident.db.base.User;
import com.fenvinex.ezhan.resident.settings.ConfigStore;
import com.fenvinex.ezhan.resident.settings.SettingsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

/** Login, register, password reset and logout as the account screens run them. */
@RunWith(RobolectricTestRunner.class)
public class AccountTasksTest {

    private BackendServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Every account bundle starts with the phone extra; later steps add password, code or key
     * extras to it.
     */
    private static Bundle phone(String phone) {
        Bundle b = new Bundle();
        b.putString("extra.account.phonenum", phone);
        return b;
    }

    @Test
    public void loginStoresAccountHouseMenusAndServers() {
        // The login result's isValid reports success. Every check after it reads what the login
        // stored.
        assertTrue(TestBackend.login(context).isValid());

        Account account = SettingsStore.getActiveAccount(context);
        assertEquals("Alice", account.getNickname());
        assertEquals(TestBackend.PHONE, SettingsStore.getActivePhoneNumber(context));
        assertEquals(TestBackend.PASSWORD, SettingsStore.getActiveAccountPassword(context, TestBackend.PHONE));
        // Session's account key equals the account's token field, while Session.getToken holds a
        // separate value that must not be empty.
        assertEquals(account.getToken(), Session.getInstance().getAccountKey());
        assertFalse(Session.getInstance().getToken().isEmpty());
        assertEquals("Alice", AccountHelper.getInstance(context).findByAccKey(account.getToken()).getNickname());

        User user = SettingsStore.getActiveUser(context);
        assertEquals("D1001", user.getName());
        assertEquals("Maple Garden", user.getIdCard());
        assertEquals("Building 1, Unit 2, Room 301", user.getPhone());
        assertEquals("C001", Session.getInstance().getCommunityId());

        assertEquals(5060, ConfigStore.getSipServerInfo(context).getPort());
        assertFalse(ConfigStore.getSipServerInfo(context).getSipNum().isEmpty());
        assertEquals("resident", ConfigStore.getStorageServerInfo(context).getBucket());
        // The cloud server entry must carry this test server's own port.
        assertEquals(server.getPort(), ConfigStore.getCloudServerInfo(context).getPort());
        assertEquals(19966, ConfigStore.getPushServerInfo(context).getPushServer().getPort());
        assertTrue(ConfigStore.getAppMisc(context).getAboutUrl().endsWith("/files/about.html"));
        assertTrue(ConfigStore.getWaves(context).getOneKey().endsWith("wave_onekey.wav"));

        // Each loader is run through TestBackend.load with its own number. The first menu items
        // and the count of two devices come from the logged-in account's data.
        LifeMenuTask life = new LifeMenuTask(context, new Bundle());
        TestBackend.load(life, 498);
        assertEquals("Bulletins", life.menuItems.get(0).getName());
        DiscoveryPresenter discovery = new DiscoveryPresenter(context, new Bundle());
        TestBackend.load(discovery, 514);
        assertEquals("Visitor pass", discovery.menuItems.get(0).getName());
        ShowWindowLoadTask windows = new ShowWindowLoadTask(context, new Bundle());
        TestBackend.load(windows, 402);
        assertEquals(2, windows.getDevices().size());
    }

    @Test
    public void registerThenResetPasswordThenLogout() {
        String phone = "13900000077";
        AccountTask isreg = new AccountTask(context, phone(phone));
        // Each step runs a new AccountTask, and only the extras and the number passed to
        // TestBackend.load differ between steps. After the load returns, the task's loading flag
        // must be false.
        assertTrue(((ResultException) TestBackend.load(isreg, 3859)).isValid());
        assertFalse(isreg.loading);
        // server.lastCode reads the newest code the server holds for the phone, and it is read
        // right after this step.
        assertTrue(((ResultException) TestBackend.load(new AccountTask(context, phone(phone)), 3864)).isValid());

        Bundle reg = phone(phone);
        reg.putString("extra.account.passwd", "pw1");
        reg.putString("extra.account.mcode", server.lastCode(phone));
        AccountTask register = new AccountTask(context, reg);
        assertTrue(((ResultException) TestBackend.load(register, 3858)).isValid());
        // Registering makes the new phone the active account, with a non-empty key.
        assertEquals(phone, SettingsStore.getActivePhoneNumber(context));
        String key = SettingsStore.getActiveAccount(context).getToken();
        assertFalse(key.isEmpty());

        // This step runs again before the reset, so lastCode returns a code issued for the reset.
        TestBackend.load(new AccountTask(context, phone(phone)), 3864);
        Bundle reset = phone(phone);
        reset.putString("extra.account.passwd", "pw2");
        reset.putString("extra.account.mcode", server.lastCode(phone));
        AccountTask resetTask = new AccountTask(context, reset);
        assertTrue(((ResultException) TestBackend.load(resetTask, 3865)).isValid());
        // The reset keeps the account key: the task's account has the same token as after
        // registration.
        assertEquals(key, resetTask.account.getToken());

        Bundle login = phone(phone);
        login.putString("extra.account.passwd", "pw2");
        // Logging in with pw2 succeeds, which shows the reset changed the password.
        assertTrue(((ResultException) TestBackend.load(new LoginTask(context, login), 3856)).isValid());

        Bundle out = new Bundle();
        out.putString("extra.account.key", SettingsStore.getActiveAccount(context).getToken());
        // The logout task takes the active account's key as its only extra.
        assertTrue(((ResultException) TestBackend.load(new AccountTask(context, out), 3857)).isValid());
        SettingsStore.logoutAccount(context);
        assertNull(SettingsStore.getActiveAccount(context));
        // logoutAccount clears the active account in SettingsStore, but the account row is still
        // found in AccountHelper by its key.
        assertNotNull(AccountHelper.getInstance(context).findByAccKey(key));
    }
}
