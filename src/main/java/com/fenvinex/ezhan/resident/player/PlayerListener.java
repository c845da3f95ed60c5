/*
 * Receives the errors AudioPlayer forwards, including load failures, and playback completion.
 */
package com.fenvinex.ezhan.resident.player;

import android.media.MediaPlayer;

public interface PlayerListener  {

    public void onError(MediaPlayer player,int what, int what1);

    public void onCompletion(MediaPlayer player);
}
