/*
 * Routes touches to an AngleDial. Drags are transformed into the dial's own coordinates and passed
 * to onDialMove. Taps are claimed only while the dial is active, and touch-ups are always
 * consumed.
 */
package com.melranor.clockface;

import android.view.MotionEvent;

import com.engine.core.geometry.Vector3;
import com.a.a.input.InputHandler;

class DialTouchListener extends InputHandler{
	final AngleDial dial;DialTouchListener(AngleDial dial){this.dial = dial;}

		@Override
		public boolean onTouchTap(MotionEvent n) {
			return dial.active;
		}

		@Override
		public boolean onTouchUp(MotionEvent event) {
			return true;
		}
		@Override
		public boolean onTouchScroll(MotionEvent prev,MotionEvent n) {
            Vector3 transformedEventLocation = transformTouch(dial, n);
			dial.onDialMove(transformedEventLocation.x,transformedEventLocation.y);
			return true;
		}
	}
