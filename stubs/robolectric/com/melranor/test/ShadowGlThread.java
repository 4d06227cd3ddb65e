package com.melranor.test;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * Stands in for the GPU and GLSurfaceView's GL thread, which Robolectric does not have (registered
 * in robolectric.properties). No thread is started: a frame asked for with requestRender runs on
 * the main looper one frame time (16 ms) later, many requests before it making one frame. The
 * first frame follows setRenderer, as on a device once the surface exists; it calls
 * onSurfaceCreated, and onSurfaceChanged runs before every frame whose size (the view's, or the
 * screen's while the view is not laid out) differs from the last. GL calls go to Robolectric's
 * fake GLES20.
 */
@Implements(GLSurfaceView.class)
public class ShadowGlThread extends ShadowGLSurfaceView {

    private static final long FRAME_MS = 16;

    @RealObject
    private GLSurfaceView view;
    private GLSurfaceView.Renderer renderer;
    private boolean created;
    private boolean framePending;
    private int width;
    private int height;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        requestRender();
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
        // Frames are drawn only on request, as RENDERMODE_WHEN_DIRTY does.
    }

    @Implementation
    protected void requestRender() {
        if (!framePending) {
            framePending = true;
            new Handler(Looper.getMainLooper()).postDelayed(this::drawFrame, FRAME_MS);
        }
    }

    private void drawFrame() {
        framePending = false;
        if (!created) {
            created = true;
            renderer.onSurfaceCreated(null, null);
        }
        DisplayMetrics screen = view.getResources().getDisplayMetrics();
        int w = view.getWidth() > 0 ? view.getWidth() : screen.widthPixels;
        int h = view.getHeight() > 0 ? view.getHeight() : screen.heightPixels;
        if (w != width || h != height) {
            width = w;
            height = h;
            renderer.onSurfaceChanged(null, w, h);
        }
        renderer.onDrawFrame(null);
    }
}
