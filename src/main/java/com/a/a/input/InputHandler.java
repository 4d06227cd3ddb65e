/*
 * Base touch handler that scene nodes expose to the gesture code; each callback returns whether it
 * consumed the event, and subclasses override only the ones they need.
 */
package com.a.a.input;

import android.view.MotionEvent;

import com.engine.core.geometry.Vector3;
import com.a.a.node.SceneNode;
import com.a.a.screen.Screen;

public class InputHandler {
    /**
     * One vector shared by every transformTouch call, so each call overwrites the point the
     * previous one set.
     */
    protected Vector3 touchPoint = new Vector3();

    // Screen pixels to centred coordinates with y pointing up, then into the node's space
    protected Vector3 transformTouch(SceneNode node, MotionEvent event) {
        int height = Screen.screenHeight;
        int width = Screen.screenWidth;
        // Example on a 1080×1920 screen: a touch at pixel (540, 0) becomes (0, 960), the top
        // centre.
        this.touchPoint.x = event.getX() - width / 2.0F;
        this.touchPoint.y = 0.0F - (event.getY() - height / 2.0F);
        this.touchPoint.z = 0.0F;
        return node.toLocal(this.touchPoint);
    }

    public boolean onTouchDown(MotionEvent event) {
        return false;
    }

    public boolean onTouchFling(MotionEvent first, MotionEvent second, float velocityX, float velocityY) {
        return false;
    }

    public boolean onTouchScroll(MotionEvent down, MotionEvent move) {
        return false;
    }

    /**
     * The default is true, so GestureListener.onDown reports a down as handled whenever it hits a
     * node.
     */
    public boolean onTouchTap(MotionEvent event) {
        return true;
    }

    public boolean onTouchUp(MotionEvent event) {
        return false;
    }
}
