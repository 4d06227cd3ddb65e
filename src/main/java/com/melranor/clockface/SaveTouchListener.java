package com.melranor.clockface;

import android.view.MotionEvent;

import com.a.a.input.InputHandler;

/**
 * Toggles edit mode when the clock is touched.
 */
class SaveTouchListener extends InputHandler {
	final AlarmEditor owner;
	SaveTouchListener(AlarmEditor owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouchDown(MotionEvent event) {
		// Each touch down flips edit mode. Leaving it saves the alarm as enabled.
		owner.toggleEdit();
		return true;
	}
}
