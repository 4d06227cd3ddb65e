package com.engine.graphics.surface;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The GL surface of a SceneView, drawing with a SurfaceRenderer when asked for a frame.
 */
public class GlSurface extends GLSurfaceView {

    public GlSurface(Context context) {
        super(context);
    }

    // Bits per channel, then depth and stencil bits.
    public void setEglConfig(int red, int green, int blue, int alpha, int depth, int stencil) {
        setEGLConfigChooser(red, green, blue, alpha, depth, stencil);
    }

    public void requestRedraw() {
        requestRender();
    }
}
