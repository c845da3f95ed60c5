/*
 * Follows a forgotten-password reset from the start: entrance, phone login, the two reset steps,
 * then a login with the new password. Each screen is opened with TestBackend.open from the intent
 * the previous click started, so the steps must run in this order. The SMS code is read from the
 * backend's record for the phone number and compared with the screen's own copy before it is typed
 * in.
 */
package com.fenvinex.ezhan.resident.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.TestBackend;
import com.fenvinex.ezhan.resident.WeijuApplication;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.ui.activity.EntranceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** A forgotten password reset with an SMS code from the login screen, then a login with the new one. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Uses start, not startLoggedIn as the tests of a logged-in user do.
        server = TestBackend.start();
        WeijuApplication.setAppVisible(true); // as the launcher screen sets it
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void resetsForgottenPassword() {
        Activity entrance = TestBackend.open(EntranceActivity.class, new Intent());
        entrance.findViewById(R.id.loginButton).performClick();
        Activity login = TestBackend.open(LoginPhonenumberActivity.class, TestBackend.nextStarted());
        ((EditText) login.findViewById(R.id.phoneEditText)).setText(TestBackend.PHONE);
        // The phone field is filled before the forgotten-password link is clicked; the code below
        // is then looked up under that same number.
        login.findViewById(R.id.forgetPWTextView).performClick();

        ForgetPasswordActivity code = TestBackend.open(ForgetPasswordActivity.class, TestBackend.nextStarted());
        ForgetPasswordVerificationFragment step = (ForgetPasswordVerificationFragment) code.getSupportFragmentManager()
                .findFragmentById(R.id.emptyContainer);
        code.findViewById(R.id.verificationButton).performClick();
        // the screen takes the code once the server's answer has arrived
        assertTrue(TestBackend.waitUntil(() -> server.lastCode(TestBackend.PHONE) != null
                && server.lastCode(TestBackend.PHONE).equals(step.mMCode), 20));
        ((EditText) code.findViewById(R.id.verificationEditText)).setText(server.lastCode(TestBackend.PHONE));
        // Submitting the matching code starts the second step, another ForgetPasswordActivity,
        // where the new password is typed twice.
        code.findViewById(R.id.nextButton).performClick();

        Activity reset = TestBackend.open(ForgetPasswordActivity.class, TestBackend.nextStarted());
        ((EditText) reset.findViewById(R.id.passwordEditText1)).setText("newpass1");
        ((EditText) reset.findViewById(R.id.passwordEditText2)).setText("newpass1");
        // The reset's started intent must carry EntranceActivity's login action.
        reset.findViewById(R.id.submitButton).performClick();

        Intent again = TestBackend.nextStarted();
        assertEquals(EntranceActivity.ACTION_START_LOGIN_ACTIVITY, again.getAction());
        // Opening the entrance with that intent starts the login screen, whose phone field must
        // already hold the test phone.
        TestBackend.open(EntranceActivity.class, again);
        login = TestBackend.open(LoginPhonenumberActivity.class, TestBackend.nextStarted());
        assertEquals(TestBackend.PHONE, ((EditText) login.findViewById(R.id.phoneEditText)).getText().toString());
        ((EditText) login.findViewById(R.id.passwordEditText)).setText("newpass1");
        login.findViewById(R.id.submitButton).performClick();
        // The login counts only if the started intent carries the jump-to-main extra and the
        // stored active phone number is the test phone.
        assertTrue(TestBackend.nextStarted().hasExtra("com.fenvinex.ezhan.resident.jump.mainactivity"));
        assertEquals(TestBackend.PHONE, SettingsStore.getActivePhoneNumber(login));
    }
}
