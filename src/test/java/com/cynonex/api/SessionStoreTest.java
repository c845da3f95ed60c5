/*
 * Checks that SessionStore keeps session data across SessionManager instances and ignores empty
 * input. setUp binds the application context with init2 and then empties the store with clear2, so
 * no test sees values left by another. The first test writes through one manager and reads through
 * a new one, so the expected values can only come from state shared between instances.
 */
package com.cynonex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SessionStoreTest {

    @Before
    public void setUp() {
        SessionStore.getInstance().init2(RuntimeEnvironment.getApplication());
        SessionStore.getInstance().clear2();
    }

    @Test
    public void sessionServerAndSignKeySurviveANewSessionManager() {
        SessionManager old = new SessionManager();
        old.setHost("127.0.0.1");
        old.setPort(9001);
        // updateSession takes the account key first and the token second, as the getters below
        // show.
        old.updateSession("key-1", "token-1");
        old.updateAuthInfo(RequestSigner.TYPE_1, "pw");

        SessionManager reloaded = new SessionManager();
        assertEquals("127.0.0.1", reloaded.getHost());
        assertEquals(9001, reloaded.getPort());
        assertEquals("key-1", reloaded.getAccKey());
        assertEquals("token-1", reloaded.getToken());
        // The sign type and key come back through getStartupAd, not through getters on the manager
        // itself.
        assertEquals(RequestSigner.TYPE_1, reloaded.getStartupAd().getSignType());
        assertEquals("pw", reloaded.getStartupAd().getSignKey());
    }

    @Test
    public void emptyValuesDoNotOverwriteOrCreateEntries() {
        SessionStore store = SessionStore.getInstance();
        store.saveCloudAddress("127.0.0.1");
        // Each value is followed by an empty one, "" or port 0, and the asserts expect the first
        // value to remain.
        store.saveCloudAddress("");
        store.saveCloudPort(9001);
        store.saveCloudPort(0);
        // TYPE_0 is expected to count as empty, so no sign key entry is created and loadSignKey
        // gives null on the cleared store.
        store.saveSignKey(RequestSigner.TYPE_0, "pw");

        assertEquals("127.0.0.1", store.getCloudAddress());
        assertEquals(9001, store.getCloudPort());
        assertNull(store.loadSignKey());
    }
}
