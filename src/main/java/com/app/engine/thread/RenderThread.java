package com.app.engine.thread;

/**
 * SceneRenderer.initEngines calls init; the GL thread is GLSurfaceView's and records itself in
 * ViewBase once the surface exists, so there is nothing to set up here.
 */
public class RenderThread {

	public static void init() {
	}

}
