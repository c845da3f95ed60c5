/*
 * Follows invitations through their life against a logged-in test backend whose seeded invitation
 * has id 41. Clicking grid position 0 creates an invitation, shown in a dialog where it is played
 * and forwarded. The seeded invitation's usage log is opened and a photo is viewed full-size, then
 * the invitation is cleared. setUp gives ShadowMediaPlayer media info so playback can start.
 */
package com.fenvinex.ezhan.resident.ui.discovery.invitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.TestBackend;
import com.fenvinex.ezhan.resident.db.base.Invitation;
import com.fenvinex.ezhan.resident.db.base.InvitationUsage;
import com.fenvinex.ezhan.resident.db.data.InvitationUsageHelper;
import com.fenvinex.ezhan.resident.ui.image.ImageInvitationUsageActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class InvitationTest {
    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TestBackend.startLoggedIn();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 10));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the grid's view for position i afresh and returns its title text.
     */
    private static String cell(GridView grid, int i) {
        return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.titleTextView)).getText().toString();
    }

    /** Create an invitation, play it, forward it (not shared here), see it listed, its usage log with photos, delete it. */
    @Test
    public void createListUseAndDelete() {
        ActivityController<InvitationListActivity> shown = Robolectric.buildActivity(InvitationListActivity.class).setup();
        InvitationListActivity list = shown.get();
        GridView grid = list.findViewById(R.id.invitationGridview);
        assertTrue("seeded invitation listed", TestBackend.waitUntil(() -> grid.getAdapter().getCount() == 2, 20));

        grid.performItemClick(null, 0, 0);
        assertTrue("new invitation listed", TestBackend.waitUntil(() -> grid.getAdapter().getCount() == 3, 20));
        // The dialog is a child fragment of the list fragment, so it is found through that
        // fragment's child FragmentManager.
        InvitationNewOKDialog made = (InvitationNewOKDialog) list.getSupportFragmentManager()
                .findFragmentByTag(InvitationListFragment.TAG).getChildFragmentManager()
                .findFragmentByTag(InvitationNewOKDialog.TAG);
        made.getView().findViewById(R.id.iconImageView).performClick(); // play
        assertTrue(TestBackend.waitUntil(() -> made.mAudioPlayer != null && made.mAudioPlayer.isPlaying(), 20));
        made.getView().findViewById(R.id.rightTextView).performClick(); // forward: the card turns to the share entries
        assertTrue(TestBackend.waitUntil(() -> made.getBackView().getVisibility() == View.VISIBLE, 5));
        GridView share = made.getView().findViewById(R.id.shareEntryGridView);
        // Pressing the first share entry must end in the QQ share error toast.
        share.getAdapter().getView(0, null, share).findViewById(R.id.shareEntryIconImageButton).performClick();
        assertTrue(TestBackend.waitUntil(() -> app.getString(R.string.common_qq_share_error)
                .equals(ShadowToast.getTextOfLatestToast()), 5));

        // Position 1, the new invitation, is titled with its expiry time, and only the first four
        // characters of that resource string are compared. Position 2 shows the expired text.
        assertTrue(cell(grid, 1).startsWith(app.getString(R.string.discovery_invitation_new_expired_time).substring(0, 4)));
        assertEquals(app.getString(R.string.discovery_invitation_expired), cell(grid, 2));
        // the seeded invitation (oldest) is the last cell; its usage log has one photo
        Invitation seeded = (Invitation) grid.getAdapter().getItem(2);
        assertEquals(41, seeded.getInvitationId());
        grid.performItemClick(null, 2, 2);
        Intent open = shadowOf(app).getNextStartedActivity();
        InvitationUsageActivity usage = Robolectric.buildActivity(InvitationUsageActivity.class, open).setup().get();
        InvitationUsageFragment log = (InvitationUsageFragment) usage.mUsageFragment;
        assertTrue("usage listed", TestBackend.waitUntil(() -> !log.isEmpty(), 20));
        // A status of 7 marks item 0 as the day header, which makes the photo row 1; otherwise it
        // is 0.
        int row = log.mList.get(0).getStatus() == 7 ? 1 : 0; // after the day header
        InvitationUsage shot = log.mList.get(row); // a full-size photo apart from its thumbnail
        // A full-size URL distinct from the thumbnail, saved to the database, lets the disc-cache
        // check below tell that the full-size image was loaded.
        shot.setPicUrl(shot.getPicThumbUrl() + "?full");
        InvitationUsageHelper.getInstance(app).insertOrReplace(shot);
        log.mAdapter.getCustomView(row, null, null).findViewById(R.id.iconImageView).performClick();
        Intent photo = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageInvitationUsageActivity.class.getName(), photo.getComponent().getClassName());
        // The viewer must be opened at cursor 1 for invitation 41.
        assertEquals(1, photo.getIntExtra("com.fenvinex.ezhan.resident.cursor", 0));
        assertEquals(41, photo.getIntExtra("com.fenvinex.ezhan.resident.id", 0));
        ImageInvitationUsageActivity photos = Robolectric.buildActivity(ImageInvitationUsageActivity.class, photo).setup().get();
        TextView where = photos.findViewById(R.id.rightTextView);
        assertTrue(TestBackend.waitUntil(() -> "North gate".equals(where.getText().toString()), 20));
        // The full-size URL must end up in ImageLoader's disc cache.
        assertTrue("full-size photo shown", TestBackend.waitUntil(() -> ImageLoader.getInstance().getDiscCache().get(shot.getPicUrl()) != null, 20));

        usage.getWindow().getDecorView().findViewWithTag(257).performClick(); // clear
        ShadowDialog.getLatestDialog().findViewById(R.id.rightTextView).performClick(); // confirm
        // The usage screen finishes once the server has deleted the invitation.
        assertTrue("invitation deleted on the server", TestBackend.waitUntil(usage::isFinishing, 20));
        // Pausing and resuming the list as on return must bring it back to 2 cells.
        shown.pause().resume(); // back on the list
        assertTrue(TestBackend.waitUntil(() -> grid.getAdapter().getCount() == 2, 20));
    }
}
