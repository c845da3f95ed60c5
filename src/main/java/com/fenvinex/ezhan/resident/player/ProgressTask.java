/*
 * Each second, on the Timer thread, asks ProgressHandler to update the SeekBar while audio plays
 * and the bar is not being pressed.
 */
package com.fenvinex.ezhan.resident.player;

import java.util.TimerTask;

class ProgressTask extends TimerTask {

    final AudioPlayer outer;

    ProgressTask(AudioPlayer outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (outer.mediaPlayer != null) {
            // Swallowing exceptions here keeps the Timer thread alive.
            try {
                if (outer.mediaPlayer.isPlaying() && outer.seekBar != null &&
                        !outer.seekBar.isPressed()) {
                    outer.progressHandler.sendEmptyMessage(0);
                }
            } catch (Exception e) {
            }
        }
    }
}
