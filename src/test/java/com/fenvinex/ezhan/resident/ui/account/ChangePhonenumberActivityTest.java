/*
 * Walks the two-step phone number change against a logged-in local backend: a password check, then
 * a new number confirmed by an SMS code the backend records. Each step is a
 * ChangePhonenumberActivity opened from the intent the previous step started, and the first step's
 * fragment is chosen by the fragment extra. The test checks a wrong password's toast, a code
 * refused for a number it was not sent to, and finally the stored account's new number.
 */
package com.fenvinex.ezhan.resident.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.TestBackend;
import com.fenvinex.ezhan.resident.db.base.Account;
import com.fenvinex.ezhan.resident.settings.SettingsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** Changing the phone number: the password is checked first, then the new number with its SMS code. */
@RunWith(RobolectricTestRunner.class)
public class ChangePhonenumberActivityTest {
    /**
     * The number the code is requested for; the test later swaps in a different number to show the
     * code is tied to this one.
     */
    private static final String NEW_PHONE = "13900000002";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.startLoggedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void changesPhoneNumber() {
        Account account = SettingsStore.getActiveAccount(RuntimeEnvironment.getApplication());
        Intent start = new Intent(); // as the account screen's phone row starts it
        // The extras take the stored account's getToken and getAvatar values under the key and
        // phone number names.
        start.putExtra("extra.account.key", account.getToken());
        start.putExtra("extra.account.phonenum", account.getAvatar());
        start.putExtra("com.fenvinex.ezhan.resident.fragment", ChangePhonenumberPasswordFragment.TAG);
        Activity password = TestBackend.open(ChangePhonenumberActivity.class, start);
        ((EditText) password.findViewById(R.id.passwordEditText)).setText("wrong1");
        // A wrong password is submitted first; the test waits for the toast and compares it with
        // the login password error string.
        password.findViewById(R.id.submitButton).performClick();
        assertTrue(TestBackend.waitUntil(() -> ShadowToast.getLatestToast() != null, 20));
        assertEquals(password.getString(R.string.response_sys_error_login_pwd_error), ShadowToast.getTextOfLatestToast());

        ((EditText) password.findViewById(R.id.passwordEditText)).setText(TestBackend.PASSWORD);
        // With the right password the step starts the verification screen, built here from that
        // started intent; its fragment is taken from emptyContainer so its received code can be
        // read.
        password.findViewById(R.id.submitButton).performClick();
        ChangePhonenumberActivity code = TestBackend.open(ChangePhonenumberActivity.class, TestBackend.nextStarted());
        ChangePhonenumberVerificationFragment step = (ChangePhonenumberVerificationFragment) code.getSupportFragmentManager()
                .findFragmentById(R.id.emptyContainer);
        ((EditText) code.findViewById(R.id.phoneEditText)).setText(NEW_PHONE);
        // Requesting a code makes the backend record it for the number; lastCode returns that
        // value and mMCode is the screen's own copy.
        code.findViewById(R.id.verificationButton).performClick();
        // the screen takes the code once the server's answer has arrived
        assertTrue(TestBackend.waitUntil(() -> server.lastCode(NEW_PHONE) != null
                && server.lastCode(NEW_PHONE).equals(step.mMCode), 20));
        ((EditText) code.findViewById(R.id.verificationEditText)).setText(server.lastCode(NEW_PHONE));
        // the code holds only for the number it was sent to
        ((EditText) code.findViewById(R.id.phoneEditText)).setText("13900000003");
        // With the code entered but the phone field changed to another number, submitting must
        // give the code error toast.
        code.findViewById(R.id.nextButton).performClick();
        assertEquals(code.getString(R.string.common_mcode_error), ShadowToast.getTextOfLatestToast());
        ((EditText) code.findViewById(R.id.phoneEditText)).setText(NEW_PHONE);
        // Restoring the number the code was sent to lets the step finish: it starts the account
        // details screen and the stored account takes the new number.
        code.findViewById(R.id.nextButton).performClick();
        assertEquals(AccountDetailsActivity.class.getName(), TestBackend.nextStarted().getComponent().getClassName());
        assertEquals(NEW_PHONE, SettingsStore.getActiveAccount(code).getPhoneNumber());
    }
}
