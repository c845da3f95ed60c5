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
import com.cynonex.voip.core.CynonexVoipCall;
import com.cynonex.voip.core.CynonexVoipCore.RegistrationState;
import com.fenvinex.ezhan.resident.WeijuApplication;
import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.TestBackend;
import com.fenvinex.ezhan.resident.ui.security.monitor.AccessMonitorActivity;
import com.fenvinex.ezhan.resident.utils.FileStorageUtils;
import com.fenvinex.ezhan.resident.voip.ui.InCallActivity;
import com.fenvinex.ezhan.resident.voip.ui.IncomingCallActivity;
import com.fenvinex.ezhan.resident.voip.ui.MonitorFullScreenActivity;
import com.fenvinex.ezhan.resident.voip.ui.VideoMonitorFragment;
import com.fenvinex.ezhan.resident.ui.widget.lib.pulltorefresh.PullToRefreshListView;
import com.fenvinex.ezhan.resident.settings.ConfigStore;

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

/** The intercom jobs through the app's VoIP entry points, against the stand-in engine and backend. */
@RunWith(RobolectricTestRunner.class)
public class VoipCallTest {
    private BackendServer server;
    private Application app;
    private ServiceController<CynonexVoipService> service;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        WeijuApplication.setAppVisible(true); // as the launcher screen leaves it
        AppConfig.setEnabled(true); // a build with its logs on keeps the call log
        org.robolectric.shadows.ShadowLog.stream = System.err; // DEBUG
        TestBackend.login(app);
        // As MainActivity starts it: the service is asked for, then the waiter registers the saved account.
        VoipCallManager.getInstance().start2(app, null);
        service = Robolectric.buildService(CynonexVoipService.class, shadowOf(app).getNextStartedService()).create();
        assertTrue(TestBackend.waitUntil(() -> VoipCallManager.getInstance().getRegistrationState() == RegistrationState.RegistrationOk, 10));
    }

    @After
    public void tearDown() {
        VoipCallManager.getInstance().stop(app);
        service.destroy();
        server.stop();
    }

    /** Waits for the app to start the given screen, and returns its intent. */
    private Intent started(Class<?> screen) {
        Intent[] found = new Intent[1];
        assertTrue(screen.getSimpleName(), TestBackend.waitUntil(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                System.out.println("started " + i);
                found[0] = screen.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return found[0] != null;
        }, 10));
        return found[0];
    }

    @Test
    public void registersTheLoginsSipAccount() {
        SipServer sip = ConfigStore.getSipServerInfo(app);
        assertEquals("sip:" + sip.getSipNum() + "@" + sip.getDomain(),
                CynonexVoipManager.getEVCore().getDefaultProxyConfig().getIdentity().replaceAll(".*<|>", ""));
    }

    @Test
    public void monitorsADoorStationAndHangsUp() {
        AccessMonitorActivity list = Robolectric.buildActivity(AccessMonitorActivity.class).setup().get();
        ListView devices = ((PullToRefreshListView) list.findViewById(R.id.detailsListview)).getRefreshableView();
        assertTrue(TestBackend.waitUntil(() -> devices.getAdapter().getCount() > 1, 10));
        devices.performItemClick(null, devices.getHeaderViewsCount(), 0);
        Intent started = started(MonitorFullScreenActivity.class);
        ActivityController<MonitorFullScreenActivity> monitor = Robolectric.buildActivity(MonitorFullScreenActivity.class, started).setup();
        TestBackend.settle();
        assertTrue(monitor.get().getSupportFragmentManager().getFragments().get(0) instanceof VideoMonitorFragment);
        assertFalse(monitor.get().isFinishing());
        monitor.get().findViewById(R.id.monitor_back).performClick();
        assertTrue(TestBackend.waitUntil(() -> CynonexVoipManager.getEVCore().getCallsNb() == 0 && monitor.get().isFinishing(), 5));
    }

    @Test
    public void answersADoorStationUnlocksAndHangsUp() throws Exception {
        CynonexVoipManager.getEVCore().deliverIncomingCall("T1001", "Gate", true);
        System.err.println("T " + System.currentTimeMillis()); // DEBUG
        IncomingCallActivity incoming = Robolectric.buildActivity(IncomingCallActivity.class, started(IncomingCallActivity.class)).setup().get();
        System.err.println("T " + System.currentTimeMillis()); // DEBUG
        assertEquals("Gate", ((TextView) incoming.findViewById(R.id.contactNameOrNumber)).getText().toString());
        System.err.println("T " + System.currentTimeMillis()); // DEBUG
        incoming.findViewById(R.id.button_video_answer).performClick();
        System.err.println("T " + System.currentTimeMillis()); // DEBUG
        assertTrue(incoming.isFinishing());
        System.err.println("T " + System.currentTimeMillis()); // DEBUG
        ActivityController<InCallActivity> inCall = Robolectric.buildActivity(InCallActivity.class, started(InCallActivity.class)).setup();
        System.err.println("T " + System.currentTimeMillis()); // DEBUG
        assertTrue(TestBackend.waitUntil(() -> CynonexVoipManager.getEVCore().getCurrentCall().getState() == CynonexVoipCall.State.StreamsRunning, 5));
        System.err.println("T " + System.currentTimeMillis()); // DEBUG

        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.err.println("T " + System.currentTimeMillis()); // DEBUG
        PrintStream stdout = System.out;
        System.err.println("T " + System.currentTimeMillis()); // DEBUG
        System.setOut(new PrintStream(log, true));
        System.err.println("T " + System.currentTimeMillis()); // DEBUG
        try {
            inCall.get().findViewById(R.id.incall_unlock).performClick();
            assertTrue(TestBackend.waitUntil(() -> ShadowToast.getLatestToast() != null, 10));
        } finally {
            System.setOut(stdout);
        }
        assertTrue(log.toString(), log.toString().matches("(?s).*openlock/net \\{[^}]*\"sipnum\":\"T1001\".*"));
        System.err.println("T " + System.currentTimeMillis()); // DEBUG

        inCall.get().findViewById(R.id.incall_hangup).performClick();
        System.err.println("T " + System.currentTimeMillis()); // DEBUG
        assertTrue(inCall.get().isFinishing());
        System.err.println("T " + System.currentTimeMillis()); // DEBUG
        File csv = new File(FileStorageUtils.getFenvinexDirectory() + "log/call-log-android.csv");
        System.err.println("T " + System.currentTimeMillis()); // DEBUG
        assertTrue(TestBackend.waitUntil(csv::exists, 5));
        System.err.println("T " + System.currentTimeMillis()); // DEBUG
        String row = new String(Files.readAllBytes(csv.toPath()));
        System.err.println("T " + System.currentTimeMillis()); // DEBUG
        assertTrue(row, row.matches("[^,]*,T1001,[^,]*,success,becall,(?s).*"));
        System.err.println("T " + System.currentTimeMillis()); // DEBUG
    }
}
