/*
 * Moves the SeekBar to the playback position each time ProgressTask posts, on AudioPlayer's
 * construction looper. For example, max 100 with 60000 of 240000 ms gives 25.
 */
package com.fenvinex.ezhan.resident.player;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {

    final AudioPlayer outer;

    ProgressHandler(AudioPlayer outer) {
        this.outer = outer;
    }

    @Override
    public void handleMessage(Message msg) {
        int position = outer.mediaPlayer.getCurrentPosition();
        int duration = outer.mediaPlayer.getDuration();

        if (duration > 0 && outer.seekBar != null) {
            long pos = outer.seekBar.getMax() * position / duration;
            outer.seekBar.setProgress((int) pos);
        }
    }
};
