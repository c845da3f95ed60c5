/*
 * Tests the API request layer end to end against a local HTTP server. Each test sets the JSON the
 * server returns, runs a request, and then checks the URI the server recorded and what the session
 * store or the listener received. setUp resets the shared singletons before each test so that
 * sessions and auth info do not carry over between tests. tearDown stops the server and the
 * background thread.
 */
package com.cynonex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.cynonex.a.b.a.bulletin.BulletinList;
import com.cynonex.a.b.account.XLoginRequest;
import com.cynonex.api.response.ErrorResponse;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiRequestTest {

    private HttpServer server;
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    /**
     * answer is written by the test thread and read on the server's thread, and requestUri the
     * other way round; volatile makes each write visible across the two.
     */
    private volatile String answer;
    private volatile String requestUri;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for setServer.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requestUri = exchange.getRequestURI().toString();
            // Every path gets the same body, so each test sets answer before running its request.
            byte[] body = answer.getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();

        ApiFacade.getInstance().init(RuntimeEnvironment.getApplication());
        SessionStore.getInstance().clear2();
        ApiFacade.getInstance().setServer("127.0.0.1", server.getAddress().getPort());
        // No session, auth type 0 with an empty key, and no extra info: the logged-out starting
        // point that each test builds on.
        SessionManager.getInstance().updateSession(null, null);
        SessionManager.getInstance().updateAuthInfo(0, "");
        SessionManager.getInstance().setExtraInfo(null);
    }

    @After
    public void tearDown() {
        server.stop(0);
        background.shutdownNow();
    }

    private void run(ApiRequest<?> request) throws Exception {
        // The request runs on the background thread while this thread keeps idling the main
        // looper, so listener callbacks posted there are delivered while the loop waits.
        Future<?> done = background.submit(request::execute);
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!done.isDone() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Rethrows any failure from execute. If the 10-second loop ran out, this waits one more
        // second and then fails with a timeout.
        done.get(1, TimeUnit.SECONDS);
    }

    @Test
    public void loginSendsSignedUrlAndStoresTheNewSession() throws Exception {
        answer = "{\"account_info\":{\"acc_key\":\"k1\",\"acc_token\":\"t1\",\"community\":\"c9\"}}";
        XLoginRequest login = new XLoginRequest();
        login.setAccount("13800000000");
        login.setThirdPartyToken("pw");

        run(login);

        Uri sent = Uri.parse(requestUri);
        assertEquals("/" + ApiConfig.VERSION + "/account/xlogin", sent.getPath());
        String ts = sent.getQueryParameter(ParamKeys.timestamp);
        // Login is signed with type 1 and the third-party token as the key, over an empty account
        // and token, using the timestamp the request actually sent.
        assertEquals(new RequestSigner(RequestSigner.TYPE_1, "pw").sign("", ts, ""),
                sent.getQueryParameter(ParamKeys.sign));
        assertEquals("k1", SessionManager.getInstance().getAccKey());
        assertEquals("t1", SessionManager.getInstance().getToken());
        // The community value from the answer is stored as the session's extra info.
        assertEquals("c9", SessionManager.getInstance().getExtraInfo());
        assertTrue(SessionManager.getInstance().isLoggedIn());
    }

    @Test
    public void errorCodeOneReportsSysErrorAndClearsTheSession() throws Exception {
        SessionManager.getInstance().updateSession("k1", "t1");
        SessionManager.getInstance().updateAuthInfo(RequestSigner.TYPE_1, "pw");
        // Error code 1 is the case that must clear the stored session.
        answer = "{\"error_code\":\"1\",\"error_message\":\"token expired\"}";
        final List<Object> results = new ArrayList<>();
        BulletinList request = new BulletinList(0, 0);
        request.addListener((type, obj) -> {
            results.add(type);
            results.add(obj);
        });

        run(request);

        // The request carried the session set above in its query.
        assertTrue(requestUri.contains("acc_key=k1") && requestUri.contains("access_token=t1"));
        assertEquals(ApiCodes.ErrorType.SYSERROR_ERROR, results.get(0));
        assertEquals("1", ((ErrorResponse) results.get(1)).getErrorCode());
        // After the error the token is empty and the startup ad is gone.
        assertEquals("", SessionManager.getInstance().getToken());
        assertNull(SessionManager.getInstance().getStartupAd());
    }

    @Test
    public void signedRequestWithoutSignKeyIsNotSent() {
        SessionManager.getInstance().updateSession("k1", "t1");
        final List<Object> results = new ArrayList<>();
        BulletinList request = new BulletinList(0, 0);
        request.addListener((type, obj) -> results.add(((ErrorResponse) obj).getErrorCode()));

        // setUp left the sign type at 0 with an empty key, so no URI is built; the CODE_MINUS_2
        // error reaches the listener only once the main looper is idled.
        assertNull(request.buildUri());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ApiCodes.ResultCodes.CODE_MINUS_2, results.get(0));
    }

    @Test
    public void volleyErrorsMapToErrorTypes() {
        BulletinList request = new BulletinList(0, 0);
        assertEquals(ApiCodes.ErrorType.NO_CONNECTION_ERROR, request.toErrorType(new NoConnectionError()));
        assertEquals(ApiCodes.ErrorType.NETWORK_ERROR, request.toErrorType(new NetworkError()));
        assertEquals(ApiCodes.ErrorType.SERVER_ERROR, request.toErrorType(new ServerError()));
        assertEquals(ApiCodes.ErrorType.TIMEOUT_ERROR, request.toErrorType(new TimeoutError()));
        // Passing an ErrorResponse maps to the system error type, the same type reported for error
        // code 1 above.
        assertEquals(ApiCodes.ErrorType.SYSERROR_ERROR, request.toErrorType(new ErrorResponse()));
    }
}
