/*
 * Tests the failure counting that ConnectStatusService's callbacks apply to heartbeats.
 * ServerErrorCallback and DvpErrorCallback each get three failures in a row, and only the third
 * changes anything. On the server path, key.server.connectable becomes false and the counter
 * returns to 0. On the DVP path, an ACTION_DVP_STATUS broadcast is sent with extra.dvp.status set
 * to false. The service is given the application as appContext instead of being started.
 */
package com.fenvinex.ezhan.resident;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cynonex.api.ApiCodes;
import com.fenvinex.ezhan.resident.settings.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConnectStatusServiceTest {

    private Application app;
    private ConnectStatusService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        service = new ConnectStatusService();
        service.appContext = app;
        // The counters are static and would carry over from earlier tests without this reset; a
        // leftover count of 1 would make the second failure count as the third.
        ConnectStatusService.serverErrorCount = 0;
        ConnectStatusService.dvpErrorCount = 0;
    }

    @Test
    public void serverIsMarkedDownOnlyAfterThreeFailedHeartbeats() {
        SettingsStore.putMainSetting(app, "key.server.connectable", true);
        ServerErrorCallback callback = new ServerErrorCallback(service);

        callback.onResult(ApiCodes.ErrorType.TIMEOUT_ERROR, null);
        callback.onResult(ApiCodes.ErrorType.TIMEOUT_ERROR, null);
        // Two failures leave the flag as it was.
        assertTrue((Boolean) SettingsStore.getMainSetting(app, "key.server.connectable"));

        callback.onResult(ApiCodes.ErrorType.TIMEOUT_ERROR, null);
        assertFalse((Boolean) SettingsStore.getMainSetting(app, "key.server.connectable"));
        // The counter is expected back at 0 once the server has been marked down.
        assertEquals(0, ConnectStatusService.serverErrorCount);
    }

    @Test
    public void dvpOfflineIsBroadcastAfterThreeFailures() {
        SettingsStore.putMainSetting(app, "key.dvp.status", true);
        DvpErrorCallback callback = new DvpErrorCallback(service);

        callback.onResult(ApiCodes.ErrorType.NETWORK_ERROR, null);
        callback.onResult(ApiCodes.ErrorType.NETWORK_ERROR, null);
        // Two failures send no DVP status broadcast.
        assertTrue(offlineBroadcasts().isEmpty());

        callback.onResult(ApiCodes.ErrorType.NETWORK_ERROR, null);
        List<Intent> sent = offlineBroadcasts();
        assertEquals(1, sent.size());
        // The default of true makes this assert fail when the extra is missing, not only when it
        // is true.
        assertFalse(sent.get(0).getBooleanExtra("extra.dvp.status", true));
    }

    private List<Intent> offlineBroadcasts() {
        // Reads every broadcast Robolectric has recorded for the application and keeps only those
        // with the DVP status action.
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> ConnectStatusService.ACTION_DVP_STATUS.equals(i.getAction()))
                .collect(Collectors.toList());
    }
}
