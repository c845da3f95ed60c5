/*
 * Tests how ResultException maps server error codes. fromResponse turns a response's error code
 * into a SystemErrorCode, and toDisplayText gives the matching string resource. The second test
 * shows that fromResponse also changes the saved active account, and how it does so depends on the
 * raw code even when two codes map to the same SystemErrorCode.
 */
package com.fenvinex.ezhan.resident.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.cynonex.api.response.ErrorResponse;
import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.db.base.Account;
import com.fenvinex.ezhan.resident.settings.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultExceptionTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static ErrorResponse error(String code) {
        ErrorResponse response = new ErrorResponse();
        response.setErrorCode(code);
        return response;
    }

    @Test
    public void serverCodeShowsItsMessage() {
        ErrorResponse response = error("20204");
        // The code from fromResponse goes to the constructor together with the response and a
        // "login" label, and getCode returns it.
        ResultException e = new ResultException(ResultException.fromResponse(response), response, "login");
        assertEquals(ResultException.SystemErrorCode.LOGIN_PASSWORD_ERROR, e.getCode());
        assertEquals(app.getString(R.string.response_sys_error_login_pwd_error), e.toDisplayText());
    }

    @Test
    public void invalidTokenForcesReLoginButRefusedAuthDoesNot() {
        Account account = new Account();
        account.setToken("acc-key");
        // An active account is saved first, so its removal can be observed.
        SettingsStore.saveActiveAccount(app, account);

        assertEquals(ResultException.SystemErrorCode.AUTH_FAILURE, ResultException.fromResponse(error("-3")));
        // Code -3 leaves the saved account in place.
        assertNotNull(SettingsStore.getActiveAccount(app));

        assertEquals(ResultException.SystemErrorCode.AUTH_FAILURE, ResultException.fromResponse(error("-2")));
        // Code -2 maps to the same AUTH_FAILURE but also clears the saved active account.
        assertNull(SettingsStore.getActiveAccount(app));
    }
}
