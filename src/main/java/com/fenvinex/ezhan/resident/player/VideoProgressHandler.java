/*
 * Sets the SeekBar from the video player's position each time VideoProgressTask posts, on the
 * looper of the thread that built VideoPlayer.
 */
package com.fenvinex.ezhan.resident.player;

import android.os.Handler;
import android.os.Message;

class VideoProgressHandler extends Handler {

    final VideoPlayer outer;

    VideoProgressHandler(VideoPlayer outer) {
        this.outer = outer;
    }

    @Override
    public void handleMessage(Message msg) {
        // The player can be released between the post and this call, which leaves mediaPlayer
        // null.
        if (outer.mediaPlayer == null) {
            return;
        }
        int position = outer.mediaPlayer.getCurrentPosition();
        int duration = outer.mediaPlayer.getDuration();

        if (duration > 0 && outer.seekBar != null) {
            long pos = outer.seekBar.getMax() * position / duration;
            outer.seekBar.setProgress((int) pos);
        }
    }
}
