package com.app.engine.graphics;

/**
 * SceneRenderer.initEngines calls init; this engine keeps no graphics state of its own to set up.
 */
public class GraphicsSystem {

	public static void init() {
	}

}
