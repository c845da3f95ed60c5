/*
 * Each second, on the Timer thread, posts to VideoProgressHandler only while a video is playing
 * and the user is not pressing the SeekBar.
 */
package com.fenvinex.ezhan.resident.player;

import java.util.TimerTask;

class VideoProgressTask extends TimerTask {

    final VideoPlayer outer;

    VideoProgressTask(VideoPlayer outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (outer.mediaPlayer != null && outer.mediaPlayer.isPlaying() && outer.seekBar != null && !outer.seekBar.isPressed()) {
            outer.progressHandler.sendEmptyMessage(0);
        }
    }
}
