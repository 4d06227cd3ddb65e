package com.engine.graphics.scene.animation;

/**
 * Target values for Tracker.start. Values that are not set stay as the node has them.
 */
public class Animation {

	Easing easing;
	Float scaleX;
	Float scaleY;
	Float scaleZ;
	Float x;

	public void setEasing(Easing easing) {
		this.easing = easing;
	}

	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}

	public void setScaleZ(float scaleZ) {
		this.scaleZ = scaleZ;
	}

	/**
	 * The x position the node slides to (SlideDrawer's handle).
	 */
	public void setX(float x) {
		this.x = x;
	}

	/**
	 * Runs once the node has reached the targets; not after Tracker.stop.
	 */
	public void onFinished() {
	}
}
