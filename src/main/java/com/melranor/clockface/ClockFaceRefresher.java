package com.melranor.clockface;

/**
 * Updates the clock face once posted to the widget manager.
 */
class ClockFaceRefresher implements Runnable {
	final AlarmEditor owner;
	ClockFaceRefresher(AlarmEditor owner){
		this.owner = owner;			
	}
	@Override
	public void run() {
		// Only posted when clockFace is set, so it is non-null here.
		owner.clockFace.updateTime();
	}};
