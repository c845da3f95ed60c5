/*
 * Plays a file through AudioPlayer using Robolectric's ShadowMediaPlayer. The test checks that
 * load starts playback by itself and that the listener's onCompletion runs once the clip has
 * played through.
 */
package com.fenvinex.ezhan.resident.player;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

    @Test
    public void loadedFilePlaysToTheEndCallback() {
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "wave.wav").getPath();
        // Registering media info for the path lets the shadow player accept it without reading any
        // file: an 800 ms clip with a 10 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(800, 10));
        // A one-element array lets the anonymous listener record the callback, because a captured
        // local must be effectively final.
        final boolean[] ended = {false};
        AudioPlayer player = new AudioPlayer(null);
        player.setListener(new PlayerListener() {
            @Override
            public void onError(MediaPlayer mp, int what, int extra) {
            }

            @Override
            public void onCompletion(MediaPlayer mp) {
                ended[0] = true;
            }
        });

        player.load(path);
        // After 500 ms the 10 ms preparation has passed and playback is running. One more second
        // takes the clock past the 800 ms end, so completion has been reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ended[0]);
        player.release();
    }
}
