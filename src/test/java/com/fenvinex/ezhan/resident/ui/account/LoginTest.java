/*
 * Logs in from the entrance screen against a local backend, once by password and once by an SMS
 * code. One entrance controller is kept per test, so the intent a login screen sends back can be
 * delivered to it with newIntent, which must then start MainActivity. The password test first
 * shows that a wrong password leaves no account, no started screen and the login screen open. It
 * then logs in and waits for the main screen's alarm card to fill.
 */
package com.fenvinex.ezhan.resident.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.TestBackend;
import com.fenvinex.ezhan.resident.WeijuApplication;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.ui.activity.EntranceActivity;
import com.fenvinex.ezhan.resident.ui.homepage.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** Logging in from the entrance screen: with the password, with an SMS code, and a wrong password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private BackendServer server;
    /**
     * Kept as a controller, not just the activity, so assertLandsOnMain can deliver a new intent
     * to the same running entrance.
     */
    private ActivityController<EntranceActivity> entrance;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        WeijuApplication.setAppVisible(true); // as the launcher screen sets it
        entrance = Robolectric.buildActivity(EntranceActivity.class).setup();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Activity loginScreen() {
        entrance.get().findViewById(R.id.loginButton).performClick();
        // Clicking the entrance login button starts the phone login screen, which is built and set
        // up from that started intent.
        return Robolectric.buildActivity(LoginPhonenumberActivity.class, TestBackend.nextStarted()).setup().get();
    }

    /** Lands on MainActivity through the entrance screen, as the login screens do. */
    private Intent assertLandsOnMain() {
        // The login screen first starts EntranceActivity; delivering that intent to the existing
        // entrance must start MainActivity, whose intent is returned so a caller can build the
        // screen.
        Intent back = TestBackend.nextStarted();
        assertEquals(EntranceActivity.class.getName(), back.getComponent().getClassName());
        entrance.newIntent(back);
        Intent main = TestBackend.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(TestBackend.PHONE, SettingsStore.getActivePhoneNumber(RuntimeEnvironment.getApplication()));
        return main;
    }

    @Test
    public void passwordLogin() {
        Activity login = loginScreen();
        ((EditText) login.findViewById(R.id.phoneEditText)).setText(TestBackend.PHONE);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText("654321");
        // A wrong password is tried first; the test waits for the toast before asserting that
        // nothing else happened.
        login.findViewById(R.id.submitButton).performClick();
        assertTrue(TestBackend.waitUntil(() -> ShadowToast.getLatestToast() != null, 20));
        assertEquals(login.getString(R.string.response_sys_error_login_pwd_error), ShadowToast.getTextOfLatestToast());
        assertNull(SettingsStore.getActiveAccount(login));
        // peekNextStartedActivity looks without consuming, so null here means the failed login
        // started no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.passwordEditText)).setText(TestBackend.PASSWORD);
        login.findViewById(R.id.submitButton).performClick();
        // MainActivity is built from the intent assertLandsOnMain returns.
        Activity main = Robolectric.buildActivity(MainActivity.class, assertLandsOnMain()).setup().get();
        // the first sync after the login fills the security cards (the seeded month has 2 alarms)
        TextView alarms = (TextView) main.findViewById(R.id.alarmContainer).findViewById(R.id.countTextView);
        assertTrue(TestBackend.waitUntil(() -> "2".equals(alarms.getText().toString()), 20));
    }

    @Test
    public void smsCodeLogin() {
        Activity login = loginScreen();
        ((EditText) login.findViewById(R.id.phoneEditText)).setText(TestBackend.PHONE);
        // The verification link starts LoginVerificationActivity, which is built from that started
        // intent.
        login.findViewById(R.id.verificationTextView).performClick();
        LoginVerificationActivity sms = Robolectric.buildActivity(LoginVerificationActivity.class, TestBackend.nextStarted()).setup().get();
        sms.findViewById(R.id.verificationButton).performClick();
        // the screen takes the code once the server's answer has arrived
        assertTrue(TestBackend.waitUntil(() -> server.lastCode(TestBackend.PHONE) != null
                && server.lastCode(TestBackend.PHONE).equals(sms.mMCode), 20));
        ((EditText) sms.findViewById(R.id.verificationEditText)).setText(server.lastCode(TestBackend.PHONE));
        // Submitting the backend's code must take the same route to MainActivity as the password
        // login.
        sms.findViewById(R.id.nextButton).performClick();
        assertLandsOnMain();
    }
}
