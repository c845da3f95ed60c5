/*
 * Plays a video URL into a SurfaceView and keeps a SeekBar in step, in the same way as
 * AudioPlayer, but the MediaPlayer is built in surfaceCreated rather than in the constructor.
 * Until the surface exists, mediaPlayer is null, and load, play and pause throw
 * NullPointerException. Each new surface replaces the player, which drops any loaded source. The
 * Timer started in the constructor drives VideoProgressTask and VideoProgressHandler every second,
 * and release ends both the player and the Timer.
 */
package com.fenvinex.ezhan.resident.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;

import com.fenvinex.ezhan.resident.utils.FileLogger;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayer implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback {

    private static final String TAG = VideoPlayer.class.getCanonicalName();
    public MediaPlayer mediaPlayer;
    SeekBar seekBar;
    private SurfaceHolder holder;
    private int videoWidth;
    private int videoHeight;
    private Timer timer = new Timer();
    TimerTask progressTask = new VideoProgressTask(this);
    Handler progressHandler = new VideoProgressHandler(this);

    public VideoPlayer(SurfaceView sfView, SeekBar seekBar) {
        this.seekBar = seekBar;
        holder = sfView.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // The Timer starts before any player exists, and VideoProgressTask skips its ticks while
        // mediaPlayer is null.
        timer.schedule(progressTask, 0, 1000);
    }

    public void play() {
        mediaPlayer.start();
    }

    public void load(String url) {
        // A NullPointerException from a surface that is not yet created is not among the caught
        // types, so it reaches the caller.
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        timer.cancel();
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
        FileLogger.logInfoMessage(TAG, "surface changed");
    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        try {
            // A player from an earlier surface is released before it is replaced, so its prepared
            // source does not carry over.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            // Binds video output to the holder taken from the SurfaceView in the constructor.
            mediaPlayer.setDisplay(holder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
        } catch (Exception e) {
            FileLogger.logErrorWithThrowable(TAG, "error", e);
        }
        FileLogger.logInfoMessage(TAG, "surface created");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        FileLogger.logInfoMessage(TAG, "surface destroyed");
    }


    @Override
    public void onPrepared(MediaPlayer player) {
        videoWidth = mediaPlayer.getVideoWidth();
        videoHeight = mediaPlayer.getVideoHeight();
        // A stream with no video track reports 0 for width and height, so it is prepared but not
        // started until play is called.
        if (videoHeight != 0 && videoWidth != 0) {
            player.start();
        }
        FileLogger.logInfoMessage(TAG, "onPrepared");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {
        if (seekBar != null) {
            seekBar.setSecondaryProgress(percent);
            int duration = mediaPlayer.getDuration();
            int currentProgress = duration > 0 ? seekBar.getMax()
                    * mediaPlayer.getCurrentPosition() / duration : 0;
            FileLogger.logInfoMessage(TAG, currentProgress + "% play, " + percent
                    + "% buffer");
        }
    }
}
