/*
 * Hosts the video of a monitor session inside MonitorFullScreenActivity. It inflates a
 * remote-video surface and a camera-preview surface, and wraps both in an AndroidVideoWindowImpl
 * whose MonitorVideoWindowListener passes the surfaces to the VoIP core. A
 * VideoMonitorTouchListener handles touches on the remote video. The core's video window is
 * attached in onResume and detached in onPause, each under a lock on the window. onAttach
 * registers the fragment with its activity, and switchCamera moves the core to the next camera.
 */
package com.fenvinex.ezhan.resident.voip.ui;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.cynonex.voip.CynonexVoipManager;
import com.cynonex.voip.core.CynonexVoipCore;
import com.cynonex.voip.mediastream.Log;
import com.cynonex.voip.mediastream.video.AndroidVideoWindowImpl;
import com.cynonex.voip.mediastream.video.capture.hwconf.AndroidCameraConfiguration;
import com.fenvinex.ezhan.resident.R;

/**
 * 功能:视频监视界面Fragment
 */
public class VideoMonitorFragment extends Fragment {
    SurfaceView renderSurface;
    SurfaceView previewSurface;
    /**
     * Created in onCreateView and released in onDestroy.
     */
    private AndroidVideoWindowImpl videoWindow;
    /**
     * Set in onAttach and cleared in onDestroy; it has package access, unlike videoWindow.
     */
    MonitorFullScreenActivity monitorActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.call_video, container, false);
        renderSurface = (SurfaceView) view.findViewById(R.id.videoSurface);
        previewSurface = (SurfaceView) view.findViewById(R.id.videoCaptureSurface);
        // Push-buffer type lets the camera write frames directly into the preview surface's
        // buffers; newer Android versions ignore this call.
        previewSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        configureSurfaces(renderSurface, previewSurface);

        // The listener may later replace renderSurface and previewSurface with the surfaces the
        // library reports as ready.
        videoWindow = new AndroidVideoWindowImpl(renderSurface, previewSurface, new MonitorVideoWindowListener(this));
        // This touch listener is removed again in onDestroy.
        renderSurface.setOnTouchListener(new VideoMonitorTouchListener(this));

        return view;
    }

    private void configureSurfaces(SurfaceView renderView, SurfaceView surfaceCapture) {
        // The remote video stays behind the window while the preview surface is raised, so the
        // camera preview shows over it.
        renderView.setZOrderOnTop(false);
        surfaceCapture.setZOrderOnTop(true); // Force surfaceCapture to be always on top
        surfaceCapture.setZOrderMediaOverlay(true);
    }

    /**
     * 功能:切换摄像头
     */
    public void switchCamera() {

        try {
            CynonexVoipCore evCore = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
            if (evCore != null) {
                // Steps to the next camera index modulo the camera count, so with 3 cameras device
                // 2 wraps to (2 + 1) % 3 = 0. With no cameras, dividing by zero throws
                // ArithmeticException, which is caught below.
                int cameraId = (evCore.getVideoDevice() + 1) % AndroidCameraConfiguration.retrieveCameras().length;
                evCore.setVideoDevice(cameraId);
                // The call is updated for the new device, and the preview surface is passed to the
                // core again if it still exists.
                com.cynonex.voip.CallManager.getInstance().updateCall();
                if (previewSurface != null)
                    evCore.setPreviewWindow(previewSurface);
            }
        } catch (ArithmeticException ae) {
            Log.e("Cannot swtich camera : no camera");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cast requires the layout's videoSurface view to be a GLSurfaceView. Its onResume and
        // onPause are called so its rendering follows the fragment.
        if (renderSurface != null) {
            ((GLSurfaceView) renderSurface).onResume();
        }

        if (videoWindow != null) {
            // onResume and onPause both lock videoWindow around the core call, so attaching and
            // detaching do not interleave with other holders of that lock.
            synchronized (videoWindow) {
                CynonexVoipCore evCore = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
                if (evCore != null)
                    evCore.setVideoWindow(videoWindow);
            }
        }
    }

    @Override
    public void onPause() {
        // The window is detached from the core before the GL view pauses, the reverse of the order
        // in onResume.
        if (videoWindow != null) {
            synchronized (videoWindow) {
                CynonexVoipCore evCore = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
                if (evCore != null)
                    evCore.setVideoWindow(null);
            }
        }

        if (renderSurface != null) {
            ((GLSurfaceView) renderSurface).onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Drops references, removes the touch listener and releases the window. After this,
        // switchCamera skips the preview step because previewSurface is null.
        monitorActivity = null;
        previewSurface = null;
        if (renderSurface != null) {
            renderSurface.setOnTouchListener(null);
            renderSurface = null;
        }

        if (videoWindow != null) {
            videoWindow.release();
            videoWindow = null;
        }

        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MonitorFullScreenActivity. The fragment registers itself so the
        // activity can reach it.
        monitorActivity = (MonitorFullScreenActivity) activity;
        if (monitorActivity != null) {
            monitorActivity.setVideoFragment(this);
        }
    }

}
