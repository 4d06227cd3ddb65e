package com.app.engine.surface;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.opengles.GL10;

/**
 * A GLSurfaceView renderer whose frames are drawn by onPreDraw.
 */
public interface SurfaceRenderer extends GLSurfaceView.Renderer {

	void onPreDraw(GL10 gl);

	@Override
	default void onDrawFrame(GL10 gl) {
		onPreDraw(gl);
	}

}
