/*
 * Connects the video window of a VideoMonitorFragment to the VoIP core. When the rendering or
 * preview surface is ready, it is passed to the core and kept on the fragment. When a surface is
 * destroyed, the matching core window is set to null. Each callback does nothing while the manager
 * is destroyed, so the fragment's fields then stay as they were.
 */
package com.fenvinex.ezhan.resident.voip.ui;

import android.view.SurfaceView;

import com.cynonex.voip.CynonexVoipManager;
import com.cynonex.voip.core.CynonexVoipCore;
import com.cynonex.voip.mediastream.video.AndroidVideoWindowImpl;

class MonitorVideoWindowListener implements AndroidVideoWindowImpl.VideoWindowListener {
    final VideoMonitorFragment fragment;

    MonitorVideoWindowListener(VideoMonitorFragment videoMonitorFragment) {
        this.fragment = videoMonitorFragment;
    }

    public void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface) {
        CynonexVoipCore evCore = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
        if (evCore != null) {
            evCore.setVideoWindow(vw);
            this.fragment.renderSurface = surface;
        }
    }

    public void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw) {
        CynonexVoipCore evCore = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
        if (evCore != null) {
            evCore.setVideoWindow(null);
        }
    }

    public void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface) {
        CynonexVoipCore evCore = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
        if (evCore != null) {
            // Storing the preview surface on the fragment lets switchCamera pass the same surface
            // to the core again after changing the camera.
            this.fragment.previewSurface = surface;
            evCore.setPreviewWindow(this.fragment.previewSurface);
        }
    }

    public void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw) {
        CynonexVoipCore evCore = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
        if (evCore != null) {
            evCore.setPreviewWindow(null);
        }
    }
}
