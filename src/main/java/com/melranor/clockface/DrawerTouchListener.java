/*
 * Toggles the SlideDrawer on every touch-down and consumes the event, so each press flips the
 * alarm's enabled state.
 */
package com.melranor.clockface;

import android.view.MotionEvent;

import com.a.a.input.InputHandler;

class DrawerTouchListener extends InputHandler{
	final SlideDrawer drawer;
	DrawerTouchListener(SlideDrawer drawer){
		this.drawer = drawer;			
	}
		@Override
		public boolean onTouchDown(MotionEvent event) {
			drawer.toggle();
			return true;
		}
}
