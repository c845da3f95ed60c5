package com.fenvinex.ezhan.resident;

import static org.robolectric.Shadows.shadowOf;

import android.content.Loader;
import android.os.Looper;

import com.cynonex.api.ApiFacade;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/**
 * Test support: the backend stand-in on a free port of 127.0.0.1 with the app pointed at it, and waiting on the
 * main looper the way the app's loaders and Volley deliver their results.
 */
public final class TestBackend {

    /** Seeded account of stubs/server/seed.json. */
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "123456";

    private TestBackend() {
    }

    /** Starts the stand-in and points the app's API at it. */
    public static BackendServer start() throws Exception {
        BackendServer server = new BackendServer().start(0);
        ApiFacade.getInstance().setServer("127.0.0.1", server.getPort());
        return server;
    }

    /** Logs in with the seeded account through the app's own LoginTask, as the login screen runs it. */
    public static com.fenvinex.ezhan.resident.account.ResultException login(android.content.Context context) {
        android.os.Bundle extras = new android.os.Bundle();
        extras.putInt("extra.width", 480);
        extras.putInt("extra.height", 800);
        extras.putString("extra.account.phonenum", PHONE);
        extras.putString("extra.account.passwd", PASSWORD);
        return load(new com.fenvinex.ezhan.resident.task.LoginTask(context, extras), 3856);
    }

    /** Idles the main looper until the condition holds; false when it still doesn't after the timeout. */
    public static boolean waitUntil(BooleanSupplier condition, long seconds) {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    /** Lets posted work and short delays run out on the main looper. */
    public static void settle() {
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(500);
        waitUntil(() -> System.nanoTime() > end, 5);
    }

    /** Runs a loader under the given id (its command) as the LoaderManager would, and returns its result. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> T load(Loader loader, int id) {
        AtomicReference<Object> result = new AtomicReference<>();
        Object none = new Object();
        result.set(none);
        loader.registerListener(id, (l, data) -> result.set(data));
        loader.startLoading();
        if (!waitUntil(() -> result.get() != none, 20)) {
            throw new AssertionError("loader " + id + " gave no result");
        }
        return (T) result.get();
    }
}
