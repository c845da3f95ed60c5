/*
 * Streams audio from a URL through one MediaPlayer and keeps a SeekBar in step with it. load
 * resets the player, sets the source and prepares asynchronously, and onPrepared then starts
 * playback by itself, so play is only needed to resume after pause. A Timer runs ProgressTask
 * every second off the main thread, and the task posts to ProgressHandler, which moves the SeekBar
 * on the looper of the thread that built this object. Errors and completion go to the
 * PlayerListener, and release frees the player and stops the Timer for good.
 */
package com.fenvinex.ezhan.resident.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.SeekBar;

import com.fenvinex.ezhan.resident.utils.FileLogger;

import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    private static final String TAG = AudioPlayer.class.getCanonicalName();
    /**
     * Package-private so ProgressTask and ProgressHandler can read it. It is null if construction
     * failed or after release, and the methods that check it treat null as released.
     */
    MediaPlayer mediaPlayer;
    SeekBar seekBar;
    private Timer timer = new Timer();
    TimerTask progressTask = new ProgressTask(this);
    /**
     * Built in a field initializer, before the constructor body runs, so this Handler binds to the
     * Looper of the constructing thread. That thread must have a Looper, and the SeekBar updates
     * run on it.
     */
    Handler progressHandler = new ProgressHandler(this);
    private PlayerListener listener = null;

    public AudioPlayer(SeekBar seekBar) {
        this.seekBar = seekBar;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
        } catch (Exception e) {
            FileLogger.logErrorWithThrowable(TAG, "error", e);
        }
        // The timer starts right away and ticks every 1000 ms until release() cancels it.
        timer.schedule(progressTask, 0, 1000);
    }

    public void play() {
        mediaPlayer.start();
    }

    public void load(String url) {
        if (mediaPlayer == null) {
            FileLogger.logError(TAG, "MediaPlayer is null.");
        } else {
            try {
                // reset puts the player back in the idle state, which setDataSource requires when
                // a source was loaded before.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    // A failure in setDataSource or prepareAsync reaches the listener as
                    // onError(player, 0, 1), not through MediaPlayer's own error callback.
                    listener.onError(mediaPlayer, 0, 1);
                }
            }
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // This runs even when the player was already null. A cancelled Timer cannot be
        // rescheduled, so this object cannot be reused after release.
        timer.cancel();
    }

    public boolean isPlaying() {
        return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        player.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listener != null) {
            listener.onCompletion(mp);
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (listener != null) {
            listener.onError(mediaPlayer, what, extra);
        }

        // Returning false makes MediaPlayer call onCompletion as well, so the listener sees
        // onError followed by onCompletion.
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {
        if (seekBar != null) {
            seekBar.setSecondaryProgress(percent);
            int duration = mediaPlayer.getDuration();
            // Example: with max 100, position 30000 ms and duration 120000 ms, this gives 25, a
            // value that is only logged. A duration of 0 or less gives 0.
            int currentProgress = duration > 0 ? seekBar.getMax()
                    * mediaPlayer.getCurrentPosition() / duration : 0;
            FileLogger.logInfoMessage(TAG, currentProgress + "% play, " + percent
                    + "% buffer");
        }
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public int getAudioSessionId() {
        return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : -1;
    }

}
