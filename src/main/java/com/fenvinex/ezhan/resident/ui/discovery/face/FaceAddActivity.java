/*
 * Plays an audio clip fetched for the active user when the screen's play button is tapped. A tap
 * goes to loadAndPlayWave, which plays a cached local file if one exists and otherwise starts a
 * WaveResourceTask loader with the user's name. onLoadFinished stores the returned local path and
 * URL, then calls playWave if a tap is waiting. The flags isLoadingFile and isPlayingAfterLoader
 * carry a tap across the load. The single AudioPlayer is created lazily and released on error or
 * destroy.
 */
package com.fenvinex.ezhan.resident.ui.discovery.face;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.player.PlayerListener;
import com.fenvinex.ezhan.resident.player.AudioPlayer;
import com.fenvinex.ezhan.resident.db.base.User;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.task.WaveResourceTask;
import com.fenvinex.ezhan.resident.ui.activity.BaseActivity;
import com.fenvinex.ezhan.resident.utils.LoadingUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

import java.io.File;

public class FaceAddActivity extends BaseActivity {

    /**
     * Local path of the clip from the last valid load; loadAndPlayWave reuses it only while the
     * file still exists on disk.
     */
    String mWaveLocalFile = null;
    /**
     * Remote address of the clip; playWave falls back to it when no local path is set, as after a
     * result with code 521.
     */
    String mWaveNetUrl = null;
    AudioPlayer mAudioPlayer = null;
    /**
     * Marks that a tap is waiting on a load, so onLoadFinished starts playback when the resource
     * arrives.
     */
    boolean isPlayingAfterLoader = false;
    /**
     * True from the start of loadAKeyFile until onLoadFinished, so a tap in between only queues
     * playback instead of starting a second load.
     */
    boolean isLoadingFile = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("com.fenvinex.ezhan.resident.title")) {
            setTitle(intent.getStringExtra("com.fenvinex.ezhan.resident.title"));
        } else {
            setTitle(R.string.discovery_face_title);
        }

        addContentView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().startDiscoverFaceAddScreen(this);
    }

    @Override
    protected void onPause() {
        // The analytics end call comes before super.onPause, pairing with the start call made
        // after super.onResume.
        AnalyticsTracker.getInstance().endDiscoverFaceAddScreen(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mAudioPlayer != null) {
            mAudioPlayer.release();
            mAudioPlayer = null;
        }
        super.onDestroy();
    }

    private void addContentView() {
        ViewGroup parent = (ViewGroup) findViewById(R.id.emptyContainer);
        View view = getLayoutInflater().inflate(R.layout.discover_faceadd_content, parent, false);
        Button mAKeyPlayBtn = (Button) view.findViewById(R.id.discover_face_play_btn);
        // The Integer tag 308 is how onClick recognises this button; since onClick unboxes the
        // tag, any view routed there needs an Integer tag.
        mAKeyPlayBtn.setTag(308);
        mAKeyPlayBtn.setOnClickListener(this);
        parent.addView(view);
    }

    @Override
    public void onClick(View v) {
        if ((Integer) v.getTag() == 308) {
            loadAndPlayWave();
        }
        super.onClick(v);
    }

    private void loadAndPlayWave() {
        // There are three cases: a load already running just queues playback, an existing local
        // file plays at once, and otherwise playback is queued and a new load is started.
        if (isLoadingFile) {
            isPlayingAfterLoader = true;
        } else {
            if ((!TextUtils.isEmpty(mWaveLocalFile))
                    && (new File(mWaveLocalFile).exists())) {
                playWave();
            } else {
                isPlayingAfterLoader = true;
                loadAKeyFile();
            }
        }
    }

    final void playWave() {
        // The player is created on first use with the error listener attached; if it is already
        // playing the call returns, so repeated taps don't restart the clip.
        if (mAudioPlayer == null) {
            mAudioPlayer = new AudioPlayer(null);
            mAudioPlayer.setListener(mWavePlayCallback);
        } else if (mAudioPlayer.isPlaying()) {
            return;
        }

        // The local file wins over the URL when both are set.
        if (!TextUtils.isEmpty(mWaveLocalFile)) {
            mAudioPlayer.load(mWaveLocalFile);
        } else if (!TextUtils.isEmpty(mWaveNetUrl)) {
            mAudioPlayer.load(mWaveNetUrl);
        } else {
            ToastUtils.showToast(this, "get resources error!");
        }
    }

    private void loadAKeyFile() {
        isLoadingFile = true;
        User house = SettingsStore.getActiveUser(this);
        if (house != null) {
            Bundle param = new Bundle();
            param.putString("extra.wave.res.devid", house.getName());
            // The old loader with id 343 is destroyed first because initLoader would otherwise
            // reuse it and ignore the new argument bundle.
            getLoaderManager().destroyLoader(343);
            getLoaderManager().initLoader(343, param, mWaveLoaderCallbacks);
        }
    }

    private LoaderManager.LoaderCallbacks<ResultException> mWaveLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {
        @Override
        public Loader<ResultException> onCreateLoader(int id, Bundle args) {
            // The loading indicator is keyed by loader id and hidden with the same id in
            // onLoadFinished.
            LoadingUtils.showLoading(FaceAddActivity.this, id);
            return new WaveResourceTask(FaceAddActivity.this, args);
        }

        @Override
        public void onLoadFinished(Loader<ResultException> loader, ResultException result) {
            // Destroying the finished loader keeps the manager from delivering the same result
            // again later.
            getLoaderManager().destroyLoader(loader.getId());
            LoadingUtils.hideLoading(loader.getId());
            isLoadingFile = false;
            if (result.isValid()) {
                WaveResourceTask waveLoader = (WaveResourceTask) loader;
                mWaveLocalFile = waveLoader.getLocalPath();
                mWaveNetUrl = waveLoader.getResourceUrl();
                if (isPlayingAfterLoader) {
                    playWave();
                }
            } else {
                // With code 521 only the URL is taken and mWaveLocalFile keeps its old value, so
                // playback streams from the URL unless a local path was already known.
                if (result.getCode() == 521) {
                    WaveResourceTask waveLoader = (WaveResourceTask) loader;
                    mWaveNetUrl = waveLoader.getResourceUrl();
                    if (isPlayingAfterLoader) {
                        playWave();
                    }
                } else {
                    ToastUtils.showMessage(FaceAddActivity.this, result.toDisplayText());
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<ResultException> loader) {

        }
    };

    private PlayerListener mWavePlayCallback = new PlayerListener() {
        @Override
        public void onError(MediaPlayer mp, int what, int extra) {
            // The failed player is released and cleared, so the next playWave builds a fresh one.
            ToastUtils.showMessage(FaceAddActivity.this, R.string.common_wave_player_fail);
            if (mAudioPlayer != null) {
                mAudioPlayer.release();
                mAudioPlayer = null;
            }
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            //do nothing
        }
    };
}
