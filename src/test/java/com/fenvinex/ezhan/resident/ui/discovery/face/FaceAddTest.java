/*
 * Checks, against a logged-in test backend, that the play button fetches the registration tone
 * into a .face file and plays it.
 */
package com.fenvinex.ezhan.resident.ui.discovery.face;

import static org.junit.Assert.assertTrue;


import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.TestBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FaceAddTest {
    private BackendServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** The play button fetches the registration tone and plays it. */
    @Test
    public void playButtonPlaysRegistrationTone() throws Exception {
        server = TestBackend.startLoggedIn();
        // ShadowMediaPlayer needs media info for each data source; this gives every source a 2000
        // ms duration and a 10 ms preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 10));
        FaceAddActivity face = Robolectric.buildActivity(FaceAddActivity.class).setup().get();
        face.findViewById(R.id.discover_face_play_btn).performClick();
        assertTrue(TestBackend.waitUntil(() -> face.mAudioPlayer != null && face.mAudioPlayer.isPlaying(), 20));
        assertTrue(face.mWaveLocalFile.endsWith(".face"));
    }
}
