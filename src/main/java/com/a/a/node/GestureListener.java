/*
 * Routes gesture detector callbacks to the input handler of the node hit by the latest down event.
 * onDown copies the event, converts it to world coordinates, hit-tests the owner group and keeps
 * the result in target. The detector's single tap, GestureNode's forwardMove and forwardUp, and
 * fling all reuse that target until the next down. The mapping is crossed: the detector's down
 * goes to onTouchTap and its single tap up goes to onTouchDown.
 */
package com.a.a.node;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.a.a.a.bitmap.BitmapUtils;

class GestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * Kept so every scroll forwarded during the gesture can pass the original down as its first
     * event.
     */
    public MotionEvent lastDown;
    final GestureNode owner;
    /**
     * Null when the latest down hit no node; every forward then returns false without calling a
     * handler.
     */
    public SceneNode target = null;

    GestureListener(GestureNode owner) {
        this.owner = owner;
    }

    /**
     * Called from GestureNode for up and cancel events, which reach the node here rather than
     * through a detector callback.
     */
    public boolean forwardUp(MotionEvent event) {
        boolean result = false;
        if(target != null) {
            result = target.getInputHandler().onTouchUp(event);
        }
        return result;
    }

    public boolean forwardMove(MotionEvent event) {
        boolean result = false;
        if(target != null) {
            result = target.getInputHandler().onTouchScroll(lastDown, event);
        }
        return result;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Copied because the detector's event object may be reused after this call. The copy of
        // the previous down goes back to the pool.
        if(lastDown != null) {
            lastDown.recycle();
        }
        lastDown = MotionEvent.obtain(event);
        float[] pos = BitmapUtils.toWorldCoords(event);
        target = owner.hitTest(pos[0], pos[1], false);
        if(target != null) {
            return target.getInputHandler().onTouchTap(event);
        } else {
            return false;
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        if(target != null) {
            return target.getInputHandler().onTouchDown(event);
        } else {
            return false;
        }
    }


    @Override
    public boolean onFling(MotionEvent first, MotionEvent second, float velocityX, float velocityY) {
        return target != null?target.getInputHandler().onTouchFling(first, second, velocityX, velocityY):false;
    }

    @Override
    public void onLongPress(MotionEvent event) {

    }

    /**
     * Scrolling is forwarded from GestureNode.onTouch through forwardMove on each move, so
     * returning false here avoids a second report.
     */
    @Override
    public boolean onScroll(MotionEvent first, MotionEvent second, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {

    }

}
