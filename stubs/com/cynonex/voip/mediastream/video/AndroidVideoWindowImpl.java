/* Stand-in for the absent VoIP engine SDK (no engine library can be had for this build): written from the app's own callers. */
package com.cynonex.voip.mediastream.video;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Binds the remote-video surface and the camera-preview surface to the core. A GLSurfaceView
 * render surface gets a renderer here (the engine draws the decoded frames through it; with no
 * frames the stand-in clears it to black), and the surfaces' create/destroy events are passed on
 * to the listener.
 */
public class AndroidVideoWindowImpl {

    public interface VideoWindowListener {
        void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface);
        void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw);
        void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface);
        void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw);
    }

    private final SurfaceView renderSurface;
    private final SurfaceView previewSurface;
    private VideoWindowListener listener;

    private final SurfaceHolder.Callback renderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            VideoWindowListener l = listener;
            if (l != null) {
                l.onVideoRenderingSurfaceReady(AndroidVideoWindowImpl.this, renderSurface);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            VideoWindowListener l = listener;
            if (l != null) {
                l.onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl.this);
            }
        }
    };

    private final SurfaceHolder.Callback previewCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            VideoWindowListener l = listener;
            if (l != null) {
                l.onVideoPreviewSurfaceReady(AndroidVideoWindowImpl.this, previewSurface);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            VideoWindowListener l = listener;
            if (l != null) {
                l.onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl.this);
            }
        }
    };

    public AndroidVideoWindowImpl(SurfaceView renderSurface, SurfaceView previewSurface, VideoWindowListener listener) {
        this.renderSurface = renderSurface;
        this.previewSurface = previewSurface;
        this.listener = listener;
        if (renderSurface instanceof GLSurfaceView) {
            GLSurfaceView gl = (GLSurfaceView) renderSurface;
            gl.setEGLContextClientVersion(2);
            gl.setRenderer(new FrameRenderer());
            gl.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        }
        if (renderSurface != null) {
            renderSurface.getHolder().addCallback(renderCallback);
        }
        if (previewSurface != null) {
            previewSurface.getHolder().addCallback(previewCallback);
        }
    }

    /** Detaches the surfaces; no listener call follows. */
    public void release() {
        listener = null;
        if (renderSurface != null) {
            renderSurface.getHolder().removeCallback(renderCallback);
        }
        if (previewSurface != null) {
            previewSurface.getHolder().removeCallback(previewCallback);
        }
    }

    private static final class FrameRenderer implements GLSurfaceView.Renderer {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            GLES20.glClearColor(0f, 0f, 0f, 1f);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
    }
}
