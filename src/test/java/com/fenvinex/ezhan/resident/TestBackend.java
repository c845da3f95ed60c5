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
        // Port 0 takes any free port, so runs don't collide with each other or with a backend
        // already listening. The API is then pointed at that port.
        BackendServer server = new BackendServer().start(0);
        ApiFacade.getInstance().setServer("127.0.0.1", server.getPort());
        return server;
    }

    /**
     * Starts the stand-in, marks the app visible (as its launcher screen leaves it) and logs in with the seeded
     * account: the state of a resident who opened the app and signed in.
     */
    public static BackendServer startLoggedIn() throws Exception {
        BackendServer server = start();
        WeijuApplication.setAppVisible(true);
        if (!login(org.robolectric.RuntimeEnvironment.getApplication()).isValid()) {
            // The server is stopped before failing, so a failed setup leaves no port open.
            server.stop();
            throw new AssertionError("the seeded account could not log in");
        }
        return server;
    }

    /** Logs in with the seeded account through the app's own LoginTask, as the login screen runs it. */
    public static com.fenvinex.ezhan.resident.account.ResultException login(android.content.Context context) {
        android.os.Bundle extras = new android.os.Bundle();
        extras.putInt("extra.width", 480);
        extras.putInt("extra.height", 800);
        extras.putString("extra.account.phonenum", PHONE);
        extras.putString("extra.account.passwd", PASSWORD);
        // The loader reports its result under this id, and load() listens on the same id.
        return load(new com.fenvinex.ezhan.resident.task.LoginTask(context, extras), 3856);
    }

    /** Idles the main looper until the condition holds; false when it still doesn't after the timeout. */
    public static boolean waitUntil(BooleanSupplier condition, long seconds) {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                return false;
            }
            // Each round advances the main looper 10 ms and sleeps 5 ms of real time, so threads
            // outside the looper can post their results.
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and gives up, reported like a timeout.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    /** Waits for the next activity the app starts and returns the intent that starts it. */
    public static android.content.Intent nextStarted() {
        org.robolectric.shadows.ShadowApplication app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        if (!waitUntil(() -> app.peekNextStartedActivity() != null, 20)) {
            throw new AssertionError("no activity was started");
        }
        return app.getNextStartedActivity();
    }

    /** Opens a screen with the given intent, as Android would start it, and lets its first loads settle. */
    public static <T extends android.app.Activity> T open(Class<T> screen, android.content.Intent intent) {
        T activity = org.robolectric.Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** Lets posted work and short delays run out on the main looper. */
    public static void settle() {
        // The wait ends on half a second of real time, not looper time; the 5-second limit is
        // never reached first.
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(500);
        waitUntil(() -> System.nanoTime() > end, 5);
    }

    /** Runs a loader under the given id (its command) as the LoaderManager would, and returns its result. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> T load(Loader loader, int id) {
        AtomicReference<Object> result = new AtomicReference<>();
        // A private sentinel tells "no result yet" apart from a loader that delivers null.
        Object none = new Object();
        result.set(none);
        loader.registerListener(id, (l, data) -> result.set(data));
        loader.startLoading();
        if (!waitUntil(() -> result.get() != none, 20)) {
            throw new AssertionError("loader " + id + " gave no result");
        }
        return (T) result.get();
    }

    /**
     * Writes a small picture into the device's pictures folder and lists it in the media store as the gallery
     * would (a content provider for "media" over an in-memory table; the app queries it with plain SQL selections).
     */
    public static java.io.File addPicture(android.content.Context context, String name) throws java.io.IOException {
        java.io.File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
        java.io.File file = new java.io.File(dir, name);
        dir.mkdirs();
        java.nio.file.Files.write(file.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        // Each test gets a new application, so the provider is set up again whenever the
        // application changes.
        if (mediaApp != context.getApplicationContext()) { // once per test's app
            mediaApp = context.getApplicationContext();
            media = org.robolectric.Robolectric.setupContentProvider(Media.class, "media");
        }
        android.content.ContentValues row = new android.content.ContentValues();
        row.put("_data", file.getPath());
        // Pictures are grouped by the hash of their folder's path.
        row.put("bucket_id", dir.getPath().hashCode());
        // File times are in milliseconds; the media table keeps seconds.
        row.put("date_modified", file.lastModified() / 1000);
        media.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    private static Media media;
    private static Object mediaApp;

    public static class Media extends android.content.ContentProvider {
        /**
         * A database created with no path lives only in memory and is lost with the provider.
         */
        private final android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            db.execSQL("create table images (_id integer primary key, _data text, bucket_id text, date_modified integer)");
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args,
                                             String order) {
            // Projection, selection and order are pasted into the SQL as given, with only the
            // selection arguments bound. A projection must be passed.
            return db.rawQuery("select " + String.join(",", projection) + " from images"
                    + (selection == null ? "" : " where (" + selection + ")")
                    + (order == null || order.isEmpty() ? "" : " order by " + order), args);
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return android.content.ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return db.delete("images", selection, args);
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return "image/jpeg";
        }
    }
}
