package com.engine.graphics.scene.animation;

import android.os.SystemClock;

import com.a.a.node.SceneNode;
import com.engine.graphics.scene.view.ViewBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Runs node animations on frames. flush, at the end of WidgetManager.processTasks, moves every
 * running animation on by the time passed and asks for the next frame while any is left. The state
 * is static like ViewBase's, so the last view registered is the one asked for frames.
 */
public class Tracker {

	private static ViewBase view;
	// One animation per node: starting another replaces it.
	private static final HashMap<SceneNode, Run> runs = new HashMap<>();

	public static void register(ViewBase view) {
		Tracker.view = view;
	}

	// Animates the node from its current values to the animation's targets over ms milliseconds.
	public static void start(SceneNode node, int ms, Animation animation) {
		runs.put(node, new Run(node, ms, animation));
		view.requestRender();
	}

	// Drops the node's animation where it is, without onFinished.
	public static void stop(SceneNode node) {
		runs.remove(node);
	}

	public static void flush() {
		ArrayList<Animation> finished = new ArrayList<>();
		Iterator<Run> iterator = runs.values().iterator();
		while (iterator.hasNext()) {
			Run run = iterator.next();
			if (run.step()) {
				iterator.remove();
				finished.add(run.animation);
			}
		}
		// Called after the pass, since onFinished may start or stop animations.
		for (Animation animation : finished) {
			animation.onFinished();
		}
		if (!runs.isEmpty()) {
			view.requestRender();
		}
	}

	private static class Run {
		final SceneNode node;
		final int ms;
		final Animation animation;
		final long startTime = SystemClock.uptimeMillis();
		// The node's values when the animation started
		final float scaleX;
		final float scaleY;
		final float scaleZ;
		final float x;

		Run(SceneNode node, int ms, Animation animation) {
			this.node = node;
			this.ms = ms;
			this.animation = animation;
			scaleX = node.getScale().x;
			scaleY = node.getScale().y;
			scaleZ = node.getScale().z;
			x = node.getPosition().x;
		}

		// Sets the node's values for the time passed; true once they have reached the targets.
		boolean step() {
			float t = Math.min(1.0F, (SystemClock.uptimeMillis() - startTime) / (float) ms);
			float k = animation.easing == null ? t : animation.easing.apply(t);
			node.getScale().x = between(scaleX, animation.scaleX, k, node.getScale().x);
			node.getScale().y = between(scaleY, animation.scaleY, k, node.getScale().y);
			node.getScale().z = between(scaleZ, animation.scaleZ, k, node.getScale().z);
			node.getPosition().x = between(x, animation.x, k, node.getPosition().x);
			return t >= 1.0F;
		}

		private static float between(float from, Float to, float k, float current) {
			return to == null ? current : from + (to - from) * k;
		}
	}
}
