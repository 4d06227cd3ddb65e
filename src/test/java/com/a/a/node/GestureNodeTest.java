package com.a.a.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.a.a.input.InputHandler;
import com.engine.core.geometry.Vector3;
import com.engine.graphics.scene.view.SceneView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Touches on a SceneView reach the topmost shown node whose bounds, projected with the transform
 * the node was last drawn with, hold the touch.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureNodeTest {

    private final SceneView view = new SceneView(RuntimeEnvironment.getApplication());
    private final DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
    private String tapped;
    private Vector3 dragged;

    private class Recorder extends InputHandler {
        final String name;
        SceneNode node;

        Recorder(String name) {
            this.name = name;
        }

        @Override
        public boolean onTouchDown(MotionEvent event) {
            tapped = name;
            return true;
        }

        @Override
        public boolean onTouchScroll(MotionEvent down, MotionEvent move) {
            Vector3 local = transformTouch(node, move);
            dragged = new Vector3(local.x, local.y, local.z);
            return true;
        }
    }

    private NodeGroup node(String name, float width, float height, float x) {
        NodeGroup node = new NodeGroup(view);
        node.setSize(width, height);
        node.getPosition().x = x;
        Recorder recorder = new Recorder(name);
        recorder.node = node;
        node.setInputHandler(recorder);
        return node;
    }

    // Frames run, and a tap after it is not taken as the second of a double tap.
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    // (x, y): pixels from the middle of the screen, y up
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, screen.widthPixels / 2F + x, screen.heightPixels / 2F - y, 0);
        view.onTouch(view.getSurfaceView(), event);
        event.recycle();
    }

    private String tap(float x, float y) {
        tapped = null;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        frame();
        return tapped;
    }

    @Test
    public void tapsReachTheTopmostShownNodeUnderThemAsDrawn() {
        NodeGroup group = new NodeGroup(view);
        group.getPosition().x = 40;
        group.getScale().set(2, 2, 2);
        // Drawn at x -20..100, y -20..20, and the small one over it at x 60..80, y -10..10
        NodeGroup wide = node("wide", 60, 20, 0);
        NodeGroup small = node("small", 10, 10, 15);
        group.addChild(wide);
        group.addChild(small);
        view.setScene(group);
        frame();
        assertEquals("small", tap(70, 5));
        assertEquals("wide", tap(0, 15));
        assertNull(tap(0, 30));
        assertNull(tap(110, 0));
        assertNull(tap(40, 50));

        small.setDrawable(false);
        frame();
        assertEquals("wide", tap(70, 5));

        // Turned a quarter about the group's origin: wide is at x 20..60, y -60..60
        small.setDrawable(true);
        group.getRotation().z = 90;
        group.markDirty();
        frame();
        assertEquals("wide", tap(40, 50));
        assertEquals("small", tap(35, 32));
        assertNull(tap(70, 5));

        // A drag goes to the node picked on the down, in that node's own frame.
        touch(MotionEvent.ACTION_DOWN, 40, 50);
        touch(MotionEvent.ACTION_MOVE, 30, 40);
        assertEquals(20, dragged.x, 0.001F);
        assertEquals(5, dragged.y, 0.001F);
    }

    @Test
    public void aNodeResizedInPlaceIsHitAtItsNewSize() {
        NodeGroup node = node("node", 20, 20, 0);
        view.setScene(node);
        frame();
        assertNull(tap(40, 3));
        node.setSize(100, 20);
        assertEquals("node", tap(40, 3));
    }
}
