/*
 * Receives the dial position as a fraction of a full turn, from 0 to 1.
 */
package com.melranor.clockface;

public interface AngleListener {
	/**
	 * 
	 * @param angle 0.0-1.0
	 */
	void onAngleChanged(float angle);
}
