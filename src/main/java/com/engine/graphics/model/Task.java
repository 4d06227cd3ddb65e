package com.engine.graphics.model;

/**
 * A job WidgetManager runs once frames have counted down to it.
 */
public abstract class Task implements Runnable {

	/**
	 * Frames left before the task runs.
	 */
	public int frames;
	/**
	 * 0 runs it on the main thread, 1 on the GL thread, 2 on the database thread.
	 */
	public int mode;
	/**
	 * Asks for a frame on every pass while the task waits.
	 */
	public boolean notify;

}
