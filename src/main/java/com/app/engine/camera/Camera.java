package com.app.engine.camera;

import com.engine.core.geometry.Vector3;

/**
 * Frustum and look-at values for SceneRenderer.setCamera: the eye on the z axis looks at the
 * origin with y up.
 */
public class Camera {

	public float frustumHeight;
	public float near;
	public float far;
	public Vector3 eye = new Vector3();
	public Vector3 center = new Vector3();
	public Vector3 up = new Vector3(0.0F, 1.0F, 0.0F);

}
