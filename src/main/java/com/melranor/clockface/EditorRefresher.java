package com.melranor.clockface;

/**
 * Builds the editor's views once posted to the widget manager.
 */
class EditorRefresher implements Runnable {
	final AlarmEditor owner;
	EditorRefresher(AlarmEditor owner){
		this.owner = owner;			
	}
	@Override
	public void run() {
		// Runs after construction, once loadAlarm has set the alarm.
		owner.initViews();
	}};
