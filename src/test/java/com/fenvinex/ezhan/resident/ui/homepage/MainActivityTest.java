/*
 * Drives MainActivity under Robolectric against a BackendServer that setUp starts already logged
 * in and tearDown stops, so each test begins with a stored account and active user. Tests launch
 * the activity through start, or build services and capture screens by hand, and then read results
 * from views, SettingsStore and the shadows' records of started activities and services. The
 * helpers opens and texts turn an intent or a view tree into values that can be compared. Many
 * checks poll with TestBackend.waitUntil, because views change only after backend replies arrive
 * on other threads.
 */
package com.fenvinex.ezhan.resident.ui.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynonex.a.b.a.apartment.ApartmentShare;
import com.cynonex.api.json.response.account.InviteInfo;
import com.fenvinex.ezhan.resident.ConnectStatusService;
import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.TestBackend;
import com.fenvinex.ezhan.resident.db.base.Account;
import com.fenvinex.ezhan.resident.db.base.User;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.ui.activity.EntranceActivity;
import com.fenvinex.ezhan.resident.ui.account.AccountDetailsActivity;
import com.fenvinex.ezhan.resident.ui.account.LoginPhonenumberActivity;
import com.fenvinex.ezhan.resident.ui.activity.WeijuCaptureActivity;
import com.fenvinex.ezhan.resident.ui.apartment.ApartmentAddActivity;
import com.fenvinex.ezhan.resident.ui.browser.CommonBrowserActivity;
import com.fenvinex.ezhan.resident.ui.homepage.discovery.DiscoveryFragment;
import com.fenvinex.ezhan.resident.ui.homepage.life.LifeFragment;
import com.fenvinex.ezhan.resident.ui.homepage.security.SecurityFragment;
import com.fenvinex.ezhan.resident.settings.SettingActivity;
import com.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Started before any activity exists, so SettingsStore already holds an active user and
        // account that the first test can read and edit before launch.
        server = TestBackend.startLoggedIn();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup() runs create, start and resume; the boolean goes into the auto-login extra, which
     * only the first test sets to true, and settle runs before returning so startup work has had
     * its turn before the caller reads views.
     */
    private MainActivity start(boolean autoLogin) {
        Intent intent = new Intent(app, MainActivity.class)
                .putExtra("com.fenvinex.ezhan.resident.account.auto.login", autoLogin);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TestBackend.settle();
        return main;
    }

    /**
     * Compares class names because an intent carries only the component's name; an intent with no
     * component would throw NullPointerException here and fail the test.
     */
    private static void opens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /**
     * Collects the text of every TextView depth-first, each followed by "|", so two adjacent
     * labels "Maple Garden" and "Room 301" give "Maple Garden|Room 301|"; a view that is neither
     * TextView nor ViewGroup gives "".
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder b = new StringBuilder();
        // The instanceof check sits in the loop condition, so a plain View ends the loop at once
        // without a cast.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** Auto login with the stored account, titles, the three tabs and their switching; the drawer and its items. */
    @Test
    public void autoLoginShowsTitlesTabsAndDrawer() {
        // The stored user is edited and saved before launch, so the later checks see what auto
        // login brings back rather than only what was stored.
        User stale = SettingsStore.getActiveUser(app);
        stale.setIdCard("Stale name");
        SettingsStore.saveActiveUser(app, stale);
        MainActivity main = start(true);
        View bar = main.findViewById(R.id.topActionbar);
        // The community label must come directly before the address label, in that order, as texts
        // joins them.
        assertTrue(TestBackend.waitUntil(() -> texts(bar).contains("Maple Garden|Building 1, Unit 2, Room 301|"), 20));
        assertTrue(SettingsStore.getActiveUser(app).getVerified());

        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        HomepagePagerAdapter adapter = (HomepagePagerAdapter) pager.getAdapter();
        // The pager's pages are fixed at three, in the order security, life, discovery.
        assertEquals(3, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof SecurityFragment);
        assertTrue(adapter.getItem(1) instanceof LifeFragment);
        assertTrue(adapter.getItem(2) instanceof DiscoveryFragment);
        View tabs = main.findViewById(R.id.bottomTabhost);
        // The tab tagged 17 maps to page 1; settle lets the page change run before it is read.
        tabs.findViewWithTag(17).performClick();
        TestBackend.settle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.findViewWithTag(17).isSelected());
        // Moving the pager directly must also move the tab selection, so the link between tabs and
        // pager runs both ways.
        pager.setCurrentItem(2);
        assertTrue(tabs.findViewWithTag(18).isSelected() && !tabs.findViewWithTag(17).isSelected());

        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // The bar's view tagged 32 opens the drawer from the start edge.
        bar.findViewWithTag(32).performClick();
        // the drawer slides on draw frames, which the test steps itself
        assertTrue(TestBackend.waitUntil(() -> {
            // Each poll advances the drawer's slide by one step.
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        }, 5));
        View menu = main.findViewById(R.id.menu_frame);
        // The drawer shows the address on a second line of the same label, unlike the bar, and the
        // collected texts are the failure message.
        assertTrue(texts(menu), texts(menu).contains("Alice|Maple Garden\nBuilding 1, Unit 2, Room 301|"));
        ShadowActivity shadow = shadowOf(main);
        GridView items = (GridView) menu.findViewById(R.id.menuItemGridView);
        // The shadow keeps separate queues for plain starts and starts for a result, and each get
        // removes one entry; row 0 starts for a result with request code 5, row 1 starts plainly.
        items.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult add = shadow.getNextStartedActivityForResult();
        opens(ApartmentAddActivity.class, add.intent);
        assertEquals(5, add.requestCode);
        items.performItemClick(null, 1, 1);
        opens(SettingActivity.class, shadow.getNextStartedActivity());
        menu.findViewById(R.id.accountCircleView).performClick();
        opens(AccountDetailsActivity.class, shadow.getNextStartedActivity());

        // After the stored user changes, the broadcast alone must make the bar reload; "|Room
        // 999|" only matches when the value fills a whole label.
        User moved = SettingsStore.getActiveUser(app);
        moved.setPhone("Room 999");
        SettingsStore.saveActiveUser(app, moved);
        app.sendBroadcast(new Intent(MainActivity.ACTION_CHANGE_APARTMENT));
        assertTrue(TestBackend.waitUntil(() -> texts(bar).contains("|Room 999|"), 5));
    }

    /** The service MainActivity starts marks the door station online; after the stand-in stops, offline at the third failed beat. */
    @Test
    public void heartbeatShowsOnlineThenOfflineAfterThreeFailures() {
        MainActivity main = start(false);
        Intent service;
        // Robolectric records started services without running them; the loop skips other
        // services, and if the status service never appears, getNextStartedService returns null
        // and the next check throws.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!ConnectStatusService.class.getName().equals(service.getComponent().getClassName()));
        // create() runs the service's onCreate by hand, since Robolectric does not run it from
        // startService.
        Robolectric.buildService(ConnectStatusService.class, service).create();
        ImageView status = (ImageView) main.findViewById(R.id.statusImageView);
        // The icon is identified by the resource id its drawable was created from.
        assertTrue(TestBackend.waitUntil(() -> status.getDrawable() != null
                && shadowOf(status.getDrawable()).getCreatedFromResId() == R.drawable.ic_online_big, 10));
        assertTrue((Boolean) SettingsStore.getMainSetting(app, "key.dvp.status"));

        // From here every beat fails; the flag must still be true before each of the three idles,
        // each of which moves the main looper's fake clock by 30 seconds, so two failed beats keep
        // it online and the third turns it offline.
        server.stop();
        for (int beat = 1; beat <= 3; beat++) {
            assertTrue((Boolean) SettingsStore.getMainSetting(app, "key.dvp.status"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            TestBackend.settle();
        }
        // the third failed beat's answer may still be on its way
        assertTrue(TestBackend.waitUntil(() -> shadowOf(status.getDrawable()).getCreatedFromResId() == R.drawable.ic_offline_big, 10));
        assertFalse((Boolean) SettingsStore.getMainSetting(app, "key.dvp.status"));
    }

    /** The scan button opens the scanner; a join code changes the apartment, a web address opens the browser. */
    @Test
    public void scanJoinsApartmentAndOpensWebPage() {
        MainActivity main = start(false);
        ShadowActivity shadow = shadowOf(main);
        // An AtomicReference lets the callback's thread hand the code to the polling test thread.
        AtomicReference<String> code = new AtomicReference<>();
        ApartmentShare share = new ApartmentShare("D1002");
        share.addDataCallback(share.new DataCallback() {
            @Override
            public void onData(InviteInfo info) {
                code.set(info.getQrCodeStr());
            }
        });
        // execute runs on a separate thread and the test polls until the callback has set the
        // code.
        new Thread(share::execute).start();
        assertTrue(TestBackend.waitUntil(() -> code.get() != null, 10));

        // The bar's view tagged 258 starts WeijuCaptureActivity for a result with request code 1.
        main.findViewById(R.id.topActionbar).findViewWithTag(258).performClick();
        ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
        opens(WeijuCaptureActivity.class, scan.intent);
        assertEquals(1, scan.requestCode);
        scan(shadow, scan.intent, code.get());
        View bar = main.findViewById(R.id.topActionbar);
        assertTrue(TestBackend.waitUntil(() -> texts(bar).contains("Maple Garden|Building 2, Unit 1, Room 1204|"), 20));
        // The value given to ApartmentShare becomes the active user's name once the join
        // completes.
        assertEquals("D1002", SettingsStore.getActiveUser(app).getName());

        // A scanned web address opens CommonBrowserActivity with the address nested in a bundle
        // extra rather than in the intent's own extras.
        String page = "http://127.0.0.1:" + server.getPort() + "/files/about.html";
        // The first scan intent is reused, since receiveResult needs only the intent that was
        // started for a result.
        scan(shadow, scan.intent, page);
        Intent browser = shadow.getNextStartedActivity();
        opens(CommonBrowserActivity.class, browser);
        assertEquals(page, browser.getBundleExtra("com.fenvinex.ezhan.resident.bundle")
                .getString("com.fenvinex.ezhan.resident.browser.url"));
    }

    /**
     * Stands in for a camera scan: copies the scanner intent, adds the decoded text, builds the
     * capture screen and hands its result code and data to the main activity through the original
     * scanner intent so the shadow can match it to its request code.
     */
    private void scan(ShadowActivity main, Intent scanner, String decoded) {
        Intent intent = new Intent(scanner).putExtra(CaptureActivity.EXTRA_DECODED_TEXT, decoded);
        Activity capture = Robolectric.buildActivity(WeijuCaptureActivity.class, intent).setup().get();
        // The capture screen must already be finishing after setup, so the result read next is
        // final.
        assertTrue(capture.isFinishing());
        main.receiveResult(scanner, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    /** When the stand-in no longer knows the session, the next heartbeat logs out and the prompt opens login with the number. */
    @Test
    public void expiredSessionLeadsBackToLogin() throws Exception {
        start(false);
        Account account = SettingsStore.getActiveAccount(app);
        // The session is ended directly on the server with the stored account's values, while the
        // app still holds that session.
        HttpURLConnection logout = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
                + "/V1.1/account/logout?acc_key=" + account.getToken() + "&access_token=" + account.getPhone()).openConnection();
        logout.setRequestMethod("POST");
        assertEquals(200, logout.getResponseCode());

        // A service built without an intent still runs its heartbeat, which meets the ended
        // session.
        Robolectric.buildService(ConnectStatusService.class).create();
        assertTrue(TestBackend.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 10));
        // The dialog's right button leads to EntranceActivity, which in turn starts the login
        // screen whose phone field must be prefilled with TestBackend.PHONE.
        ShadowDialog.getLatestDialog().findViewById(R.id.rightTextView).performClick();
        Intent login = shadowOf(app).getNextStartedActivity();
        opens(EntranceActivity.class, login);
        Robolectric.buildActivity(EntranceActivity.class, login).setup();
        Intent phone = shadowOf(app).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(LoginPhonenumberActivity.class, phone).setup().get();
        assertEquals(TestBackend.PHONE, ((TextView) screen.findViewById(R.id.phoneEditText)).getText().toString());
    }
}
