/*
 * Single-pick form of the album picker: it hides the preview and send controls, and picking one
 * file returns that file's path to the caller and closes the screen at once.
 */
package com.fenvinex.ezhan.resident.ui.localalbum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.AppConfig;

import java.io.File;

public class AlbumSingleSelectedActivity extends AlbumSelectedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.discovery_album_selected_title);
    }

    @Override
    protected void initOtherView() {
        super.initOtherView();
        mPreviewTextView.setVisibility(View.INVISIBLE);
        mSendTextView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onAlbumSelected(View v, File selectedFile) {
        // The path goes back in the result extras under the ".url" key, but with the result code
        // RESULT_CANCELED. Callers must therefore read the extras rather than test for RESULT_OK.
        String selectedPath = selectedFile.getPath();
        Bundle bundle = new Bundle();
        bundle.putString("com.fenvinex.ezhan.resident.url", selectedPath);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // The custom exit animation runs only when the config flag is on. It is set right after
        // super.finish(), where overridePendingTransition takes effect.
        if (AppConfig.getEnabled()) {
            this.overridePendingTransition(R.anim.a3, R.anim.a4);
        }
    }
}
