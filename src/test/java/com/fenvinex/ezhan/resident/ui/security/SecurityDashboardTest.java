package com.fenvinex.ezhan.resident.ui.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.TestBackend;
import com.fenvinex.ezhan.resident.ui.homepage.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SecurityDashboardTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        TestBackend.login(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void dashboard() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.settle();
        TestBackend.waitUntil(() -> false, 5);
        for (int id : new int[]{R.id.arrivedContainer, R.id.callContainer, R.id.alarmContainer}) {
            View v = a.findViewById(id);
            System.out.println("CARD " + ((TextView) v.findViewById(R.id.countTextView)).getText() + " / "
                    + ((TextView) v.findViewById(R.id.unreadTextView)).getText() + " " + v.findViewById(R.id.unreadTextView).getVisibility());
        }
        System.out.println("MODE " + a.findViewById(R.id.alarmDisalarmTextView).isSelected() + " " + a.findViewById(R.id.alarmModeListLayout).getVisibility());
    }
}
