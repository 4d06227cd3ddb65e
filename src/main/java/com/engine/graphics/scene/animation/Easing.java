package com.engine.graphics.scene.animation;

/**
 * Maps the elapsed part of an animation (0..1) to the part of the way gone.
 */
public enum Easing {
	/** Starts fast and slows down at the end. */
	SHOW,
	/** Starts slowly and speeds up to the end. */
	HIDE;

	float apply(float t) {
		return this == SHOW ? 1.0F - (1.0F - t) * (1.0F - t) : t * t;
	}
}
