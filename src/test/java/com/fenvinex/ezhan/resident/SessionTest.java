/*
 * Checks that Session.start copies values from an Account and a User into the singleton, that open
 * marks it opened, and that clear resets it to an empty token and closed. Which setter feeds which
 * getter is shown by the pairs in the asserts, not by the names.
 */
package com.fenvinex.ezhan.resident;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvinex.ezhan.resident.db.base.Account;
import com.fenvinex.ezhan.resident.db.base.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void startTakesAccountAndHouseAndClearEmptiesIt() {
        Account account = new Account();
        account.setToken("acc-key");
        account.setPhone("tok-123");
        User user = new User();
        user.setName("dev-9");
        user.setRoom("community-4");

        // start alone leaves the session closed; isOpened becomes true only after open.
        Session.start(account, user);
        Session session = Session.getInstance();
        assertEquals("acc-key", session.getAccountKey());
        assertEquals("tok-123", session.getToken());
        assertEquals("dev-9", session.getDeviceId());
        assertEquals("community-4", session.getCommunityId());
        assertFalse(session.isOpened());
        session.open();
        assertTrue(session.isOpened());

        // After clear, getInstance still returns a session, and its token is expected to be ""
        // rather than null.
        Session.clear();
        assertEquals("", Session.getInstance().getToken());
        assertFalse(Session.getInstance().isOpened());
    }
}
