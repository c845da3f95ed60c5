/*
 * Tests intercom calling end to end under Robolectric. setUp launches MainActivity, reads
 * Robolectric's started-service queue until the VoIP service intent appears, creates that service
 * and waits for SIP registration. Later screens are built from recorded intents found by
 * started(). The tests cover the registered identity, monitoring a door station, and answering a
 * call with snapshot, unlock, hang-up and the CSV call log. A further test restarts VoIP after the
 * service was destroyed. tearDown undoes setUp in reverse order: activity, VoIP manager, service,
 * server.
 */
package com.fenvinex.ezhan.resident.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonex.api.response.account.SipServer;
import com.cynonex.voip.CynonexVoipManager;
import com.cynonex.voip.CynonexVoipService;
import com.cynonex.voip.core.CynonexVoipCore.RegistrationState;
import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.TestBackend;
import com.fenvinex.ezhan.resident.settings.ConfigStore;
import com.fenvinex.ezhan.resident.ui.homepage.MainActivity;
import com.fenvinex.ezhan.resident.ui.security.monitor.AccessMonitorActivity;
import com.fenvinex.ezhan.resident.ui.widget.lib.pulltorefresh.PullToRefreshListView;
import com.fenvinex.ezhan.resident.utils.FileStorageUtils;
import com.fenvinex.ezhan.resident.utils.TimeUtils;
import com.fenvinex.ezhan.resident.voip.ui.InCallActivity;
import com.fenvinex.ezhan.resident.voip.ui.IncomingCallActivity;
import com.fenvinex.ezhan.resident.voip.ui.MonitorFullScreenActivity;
import com.fenvinex.ezhan.resident.voip.ui.VideoCallFragment;
import com.fenvinex.ezhan.resident.voip.ui.VideoMonitorFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/**
 * The intercom jobs from the home screen, which starts VoIP: the stand-in engine plays the SIP server and the
 * door stations, the backend stand-in the community server.
 */
@RunWith(RobolectricTestRunner.class)
public class VoipCallTest {
    private BackendServer server;
    private Application app;
    private ActivityController<MainActivity> main;
    private ServiceController<CynonexVoipService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppConfig.setEnabled(true); // a build with its logs on keeps the call log
        server = TestBackend.startLoggedIn();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent started;
        // Each call pops one recorded service intent, and the ones MainActivity started earlier
        // are skipped until the VoIP service's intent appears. The body is empty because the
        // assignment inside the condition does the work.
        while (!CynonexVoipService.class.getName().equals((started = shadowOf(app).getNextStartedService()).getComponent().getClassName())) {
        }
        service = Robolectric.buildService(CynonexVoipService.class, started).create();
        // Registration completes asynchronously, so every test starts only after RegistrationOk.
        assertTrue(TestBackend.waitUntil(() -> VoipCallManager.getInstance().getRegistrationState() == RegistrationState.RegistrationOk, 10));
    }

    @After
    public void tearDown() {
        // The activity is torn down first. VoIP is stopped before its service is destroyed, and
        // the server is stopped last.
        main.pause().stop().destroy();
        VoipCallManager.getInstance().stop(app);
        service.destroy();
        server.stop();
    }

    /** Waits for the app to start the given screen, and returns its intent. */
    private Intent started(Class<?> screen) {
        // A one-element array lets the lambda store its match, because lambdas may capture only
        // effectively final locals.
        Intent[] found = new Intent[1];
        assertTrue(screen.getSimpleName(), TestBackend.waitUntil(() -> {
            // Each poll pops intents until one names the wanted screen; intents for other screens
            // are discarded, and the next poll continues from where the queue stands.
            for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                found[0] = screen.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return found[0] != null;
        }, 10));
        return found[0];
    }

    @Test
    public void registersTheLoginsSipAccount() { // registered in setUp
        SipServer sip = ConfigStore.getSipServerInfo(app);
        // The default proxy's identity must end with the SIP number and domain stored at login, in
        // <sip:num@domain> form.
        assertTrue(CynonexVoipManager.getEVCore().getDefaultProxyConfig().getIdentity().endsWith("<sip:" + sip.getSipNum() + "@" + sip.getDomain() + ">"));
    }

    @Test
    public void monitorsADoorStationAndHangsUp() {
        AccessMonitorActivity list = Robolectric.buildActivity(AccessMonitorActivity.class).setup().get();
        ListView devices = ((PullToRefreshListView) list.findViewById(R.id.detailsListview)).getRefreshableView();
        assertTrue(TestBackend.waitUntil(() -> devices.getAdapter().getCount() > 1, 10));
        // Clicks the first data row, which sits just past the header rows.
        devices.performItemClick(null, devices.getHeaderViewsCount(), 0);
        ActivityController<MonitorFullScreenActivity> monitor = Robolectric.buildActivity(MonitorFullScreenActivity.class, started(MonitorFullScreenActivity.class)).setup();
        TestBackend.settle();
        assertTrue(monitor.get().getSupportFragmentManager().getFragments().get(0) instanceof VideoMonitorFragment);
        assertFalse(CynonexVoipManager.getEVCore().isMicMuted()); // the mic starts on
        assertFalse(monitor.get().isFinishing());
        // The time is read both before and after the click, so the name matches even if the clock
        // rolls over during the snapshot.
        String now = TimeUtils.formatTime(System.currentTimeMillis() / 1000); // the snapshot is named after the time of day
        monitor.get().findViewById(R.id.monitor_snapshot).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches(".*_(" + now + "|"
                + TimeUtils.formatTime(System.currentTimeMillis() / 1000) + ")\\.jpg"));
        monitor.get().findViewById(R.id.monitor_back).performClick();
        // Back must end every call in the engine and finish the screen.
        assertTrue(TestBackend.waitUntil(() -> CynonexVoipManager.getEVCore().getCallsNb() == 0 && monitor.get().isFinishing(), 5));
    }

    @Test
    public void answersADoorStationUnlocksAndHangsUp() throws Exception {
        // Injects a call from T9001 with the display name Gate into the engine.
        CynonexVoipManager.getEVCore().deliverIncomingCall("T9001", "Gate", true);
        IncomingCallActivity incoming = Robolectric.buildActivity(IncomingCallActivity.class, started(IncomingCallActivity.class)).setup().get();
        assertEquals("Gate", ((TextView) incoming.findViewById(R.id.contactNameOrNumber)).getText().toString());
        // the door station's video can be snapped while it rings
        incoming.findViewById(R.id.incoming_snapshot).performClick();
        String saved = ShadowToast.getTextOfLatestToast();
        // The toast text contains the saved file's path from its first '/', and that file must not
        // be empty.
        assertTrue(saved, new File(saved.substring(saved.indexOf('/'))).length() > 0);
        incoming.findViewById(R.id.button_video_answer).performClick();
        ActivityController<InCallActivity> inCall = Robolectric.buildActivity(InCallActivity.class, started(InCallActivity.class)).setup();
        assertTrue(TestBackend.waitUntil(() -> inCall.get().getSupportFragmentManager().getFragments().get(0) instanceof VideoCallFragment, 5));

        // The door opens through the community server.
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The unlock request is checked from what is printed to standard output, so stdout is
        // captured while unlocking. The finally block restores it even if the wait fails.
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(log, true));
        try {
            // Resetting means the awaited toast is the unlock result rather than the earlier
            // snapshot toast.
            ShadowToast.reset();
            inCall.get().findViewById(R.id.incall_unlock).performClick();
            assertTrue(TestBackend.waitUntil(() -> ShadowToast.getLatestToast() != null, 10));
        } finally {
            System.setOut(stdout);
        }
        // The printed request to openlock/net must carry the caller's sipnum.
        assertTrue(log.toString(), log.toString().matches("(?s).*openlock/net \\{[^}]*\"sipnum\":\"T9001\".*"));
        assertEquals(incoming.getString(R.string.call_incall_prompt_unlock_success), ShadowToast.getTextOfLatestToast());

        inCall.get().findViewById(R.id.incall_hangup).performClick();
        assertTrue(inCall.get().isFinishing());
        File csv = new File(FileStorageUtils.getFenvinexDirectory() + "log/call-log-android.csv");
        // The call log is written asynchronously after hang-up.
        assertTrue(TestBackend.waitUntil(csv::exists, 5));
        // account, caller, call id, result, direction, start (2 cells), end (2 cells), answer time, ...
        assertTrue(new String(Files.readAllBytes(csv.toPath())).matches("[^,]*,T9001,[^,]*,success,becall,([^,]*,){4}\\d+,(?s).*"));
    }

    /** When the service went down before VoIP was stopped, the next start still hears calls. */
    @Test
    public void ringsAfterARestartFollowingALostService() {
        // Destroying the service before stop() leaves VoIP without its service. start2 then
        // restarts VoIP, and the new service is built from the intent it records.
        service.destroy();
        VoipCallManager.getInstance().stop(app);
        VoipCallManager.getInstance().start2(app, null);
        service = Robolectric.buildService(CynonexVoipService.class, shadowOf(app).getNextStartedService()).create();
        assertTrue(TestBackend.waitUntil(() -> VoipCallManager.getInstance().getRegistrationState() == RegistrationState.RegistrationOk, 10));
        CynonexVoipManager.getEVCore().deliverIncomingCall("T9001", "Gate", true);
        // Fails unless the incoming-call screen is started within the wait.
        started(IncomingCallActivity.class);
    }
}
