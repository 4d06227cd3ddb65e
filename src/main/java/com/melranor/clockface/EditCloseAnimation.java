package com.melranor.clockface;

import com.engine.graphics.scene.animation.Animation;

/**
 * Hides the edit overlay when the animation ends.
 */
class EditCloseAnimation extends Animation {
	final AlarmEditor owner;
	EditCloseAnimation(AlarmEditor owner) {
		this.owner = owner;
	}

	@Override
	public void onFinished(){
		// Hiding waits until the 200 ms shrink ends, so the shrink stays visible.
		owner.editOverlay.setDrawable(false);				
	}
}
