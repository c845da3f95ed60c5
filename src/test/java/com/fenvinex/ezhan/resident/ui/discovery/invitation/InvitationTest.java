package com.fenvinex.ezhan.resident.ui.discovery.invitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.GridView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.TestBackend;
import com.fenvinex.ezhan.resident.WeijuApplication;
import com.fenvinex.ezhan.resident.db.base.Invitation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class InvitationTest {
    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        TestBackend.login(app);
        WeijuApplication.setAppVisible(true); // as the welcome screen leaves it
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** D2, D3, D5, D6: create an invitation, see it listed, open its usage log, delete it. */
    @Test
    public void createListUseAndDelete() {
        InvitationListActivity list = Robolectric.buildActivity(InvitationListActivity.class).setup().get();
        GridView grid = list.findViewById(R.id.invitationGridview);
        assertTrue("seeded invitation listed", TestBackend.waitUntil(() -> grid.getAdapter().getCount() == 2, 20));

        grid.performItemClick(null, 0, 0);
        assertTrue("new invitation listed", TestBackend.waitUntil(() -> grid.getAdapter().getCount() == 3, 20));
        assertTrue(list.getSupportFragmentManager().findFragmentByTag(InvitationListFragment.TAG)
                .getChildFragmentManager().findFragmentByTag(InvitationNewOKDialog.TAG) != null);

        // the seeded invitation (oldest) is the last cell; its usage log has one photo
        Invitation seeded = (Invitation) grid.getAdapter().getItem(2);
        assertEquals(41, seeded.getInvitationId());
        grid.performItemClick(null, 2, 2);
        Intent open = shadowOf(app).getNextStartedActivity();
        InvitationUsageActivity usage = Robolectric.buildActivity(InvitationUsageActivity.class, open).setup().get();
        InvitationUsageFragment log = (InvitationUsageFragment) usage.mUsageFragment;
        assertTrue("usage listed", TestBackend.waitUntil(() -> !log.isEmpty(), 20));

        usage.onClear();
        log.callback(null, 265, "clear"); // the confirm dialog's OK
        assertTrue("invitation deleted on the server", TestBackend.waitUntil(usage::isFinishing, 20));
    }
}
