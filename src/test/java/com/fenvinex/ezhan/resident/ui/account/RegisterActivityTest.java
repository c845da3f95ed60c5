/*
 * Drives the registration screens under Robolectric against a test backend that is started fresh
 * for each test and stopped afterwards. In registersNewPhone, each step is a new RegisterActivity
 * built by TestBackend.open from the intent the previous click started, taken with
 * TestBackend.nextStarted, so the steps must run in this order. The code step uses the SMS code
 * that the backend recorded for the number. The second test starts at the phone step and checks
 * that a number which already has an account is sent to the SMS-code login.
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
import com.fenvinex.ezhan.resident.ui.dialog.ConfirmDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/** Registering from the entrance screen: a new phone (number, SMS code, password, logged in), a registered one. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    /**
     * Must have no account on the backend, since the full three-step registration is expected to
     * succeed with it.
     */
    private static final String NEW_PHONE = "13900000009";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        WeijuApplication.setAppVisible(true); // as the launcher screen sets it
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registersNewPhone() {
        Activity entrance = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        entrance.findViewById(R.id.registerButton).performClick();
        // The register button's click starts the phone step, and the intent it started is used to
        // build a live RegisterActivity.
        Activity phone = TestBackend.open(RegisterActivity.class, TestBackend.nextStarted());
        ((EditText) phone.findViewById(R.id.phoneEditText)).setText(NEW_PHONE);
        phone.findViewById(R.id.nextButton).performClick();

        RegisterActivity code = TestBackend.open(RegisterActivity.class, TestBackend.nextStarted());
        // The code step is a RegisterVerificationFragment in emptyContainer, and its mMCode field
        // holds the code the screen received.
        RegisterVerificationFragment step = (RegisterVerificationFragment) code.getSupportFragmentManager()
                .findFragmentById(R.id.emptyContainer);
        // the screen takes the code once the server's answer has arrived
        assertTrue(TestBackend.waitUntil(() -> server.lastCode(NEW_PHONE) != null
                && server.lastCode(NEW_PHONE).equals(step.mMCode), 20));
        ((EditText) code.findViewById(R.id.verificationEditText)).setText(server.lastCode(NEW_PHONE));
        // The code typed above is the one the backend recorded for NEW_PHONE, which the wait has
        // shown equals step.mMCode.
        code.findViewById(R.id.nextButton).performClick();

        Activity password = TestBackend.open(RegisterActivity.class, TestBackend.nextStarted());
        ((EditText) password.findViewById(R.id.passwordEditText)).setText("abc12345");
        password.findViewById(R.id.submitButton).performClick();
        // Submitting the password must start EntranceActivity with the jump-to-main extra and
        // store NEW_PHONE as the active phone.
        Intent back = TestBackend.nextStarted();
        assertEquals(EntranceActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.hasExtra("com.fenvinex.ezhan.resident.jump.mainactivity"));
        assertEquals(NEW_PHONE, SettingsStore.getActivePhoneNumber(password));
    }

    /** A number that already has an account is offered the SMS-code login with that number. */
    @Test
    public void registeredPhoneOffersSmsLogin() {
        // Opens the phone step directly: the fragment extra names RegisterPhonenumberFragment.TAG
        // and cmd is 1.
        Intent start = new Intent().putExtra("com.fenvinex.ezhan.resident.fragment", RegisterPhonenumberFragment.TAG);
        Activity phone = TestBackend.open(RegisterActivity.class, start.putExtra("com.fenvinex.ezhan.resident.cmd", 1)); // as the entrance starts it
        ((EditText) phone.findViewById(R.id.phoneEditText)).setText(TestBackend.PHONE);
        phone.findViewById(R.id.nextButton).performClick();
        // A number with an account makes the screen show a ConfirmDialog, and its right button
        // accepts the offer.
        assertTrue(TestBackend.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog, 20));
        ShadowDialog.getLatestDialog().findViewById(R.id.rightTextView).performClick();
        // The phone number travels inside the bundle extra, not as a top-level extra.
        Intent sms = TestBackend.nextStarted();
        assertEquals(LoginVerificationActivity.class.getName(), sms.getComponent().getClassName());
        assertEquals(TestBackend.PHONE, sms.getBundleExtra("com.fenvinex.ezhan.resident.bundle")
                .getString("com.fenvinex.ezhan.resident.phonenumber"));
    }
}
