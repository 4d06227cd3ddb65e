/*
 * Scene group that takes raw touch events and feeds them both to an Android GestureDetector and,
 * for moves, ups and cancels, straight to its listener. onTouch records the down position,
 * forwards each move to the hit node as a scroll, then passes the event to the detector. An up
 * reaches the node's onTouchUp only when the detector did not handle it; a cancel always reaches
 * it. The result is true if either path consumed the event.
 */
package com.a.a.node;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.engine.graphics.scene.view.ViewBase;

public class GestureNode extends NodeGroup {
	private final GestureDetector gestureDetector;
	private final GestureListener listener;
	/**
	 * Raw pixel position of the latest down, used to measure how far a move has travelled.
	 */
	private float downY;
	private float downX;
	private boolean dragging = false;
	private final int touchSlop;

	public GestureNode(ViewBase viewBase) {

		super(viewBase);
		// lowered by 100, so nearly every move exceeds it
		this.touchSlop = ViewConfiguration.get(viewBase.getAppContext()).getScaledTouchSlop() - 100;
		this.listener = new GestureListener(this);
		this.gestureDetector = new GestureDetector(viewBase.getAppContext(), this.listener);
	}

	public boolean onTouch(MotionEvent event) {
		// getAction also carries a pointer index, so multi-touch actions match none of these.
		int action = event.getAction();
		boolean scroll = false;
		if(action == MotionEvent.ACTION_DOWN) {
			this.downX = event.getX();
			this.downY = event.getY();
			this.dragging = false;
		}

		if(action == MotionEvent.ACTION_MOVE) {
			// This runs before the detector sees the move, so it uses the target chosen at the
			// last down.
			scroll = this.listener.forwardMove(event);
			if((Math.abs(event.getY() - downY) > this.touchSlop
					|| Math.abs(event.getX() - this.downX) > this.touchSlop) && scroll) {
				if (this.dragging) {
					// nothing more to do for a drag past the slop
				}
			}
		}

		// On a down, this call runs the listener's onDown, which picks the target that later moves
		// and ups are sent to.
		boolean gestureHandled = this.gestureDetector.onTouchEvent(event);
		if(action == MotionEvent.ACTION_UP) {
			if(!gestureHandled) {
				scroll = this.listener.forwardUp(event);
			}
		} else if(action == MotionEvent.ACTION_CANCEL) {
            scroll = this.listener.forwardUp(event);
		}

		return scroll || gestureHandled;
	}

	@Override
	public void markDirty(){
		// Adding or removing a child calls markDirty, so any change to the children asks the view
		// for a new frame.
		this.view.requestRender();
	}

	@Override
    public void update(){
	    super.update();
    }
}
