/*
 * Receives the new on/off state after a touch toggles the SlideDrawer.
 */
package com.melranor.clockface;

interface EnabledListener {

	void onEnabledChanged(boolean enabled);
}
