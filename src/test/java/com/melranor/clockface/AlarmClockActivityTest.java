/*
 * Tests the main activity's scene through real touch events, as a user meets it. launch() builds
 * the activity, runs a second of frames and takes the editor and the surface view. touch() turns
 * scene coordinates, pixels from the middle with y up, into window positions, so taps at fixed
 * offsets hit the same nodes whatever the surface size. Private scene state is read with
 * ReflectionHelpers.getField. frames(ms) is called between actions so animations finish before
 * anything is checked. Tests that change static state, the default time zone or the texture
 * budget, put it back in finally.
 */
package com.melranor.clockface;

import static com.engine.graphics.scene.display.ScreenSize.dp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.a.a.g.texture.BaseTexture;
import com.a.a.g.texture.ResourceTexture;
import com.a.a.g.texture.TextureCache;
import com.a.a.node.SceneNode;
import com.melranor.Alarm;
import com.melranor.AlarmClockActivity;
import com.melranor.AlarmStore;
import com.melranor.R;
import com.melranor.SetAlarm;
import com.melranor.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * The launcher's GL scene as a user meets it: touches go to the activity's window and reach the
 * scene through the GL surface; frames run on the GL-thread stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmClockActivityTest {

	private ActivityController<AlarmClockActivity> controller;
	private AlarmClockActivity activity;
	private AlarmEditor editor;
	private View surface;

	private void launch() {
		// setup() runs the activity through create, start and resume, so it is resumed before the
		// frames run.
		controller = Robolectric.buildActivity(AlarmClockActivity.class).setup();
		activity = controller.get();
		frames(1000);
		editor = getField(activity, "editor");
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The surface is the first child of the content's first child. The launch test reads its
		// sibling.
		surface = ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	private static void frames(long ms) {
		// idleFor moves the looper clock on by ms and runs everything that comes due, which is
		// what drives the frames.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	// (x, y): pixels from the middle of the scene, y up. Taps keep off a node's exact middle: it lies
	// on the diagonal of the node's hit quad, which does not count as inside.
	private void touch(int action, float x, float y) {
		int[] at = new int[2];
		surface.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		// x is added to the surface's middle, and y is subtracted because window y grows downward.
		// Example: tap(10, 20) on a 400 by 600 surface at the window origin lands at (210, 280).
		MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + surface.getWidth() / 2.0F + x,
				at[1] + surface.getHeight() / 2.0F - y, 0);
		// Dispatching through the activity sends the event along the window's whole path to the
		// surface.
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private void drag(float fromX, float fromY, float toX, float toY) {
		touch(MotionEvent.ACTION_DOWN, fromX, fromY);
		// One move only, so the scene sees just the start and end points of the drag.
		touch(MotionEvent.ACTION_MOVE, toX, toY);
		touch(MotionEvent.ACTION_UP, toX, toY);
	}

	private String label() {
		return getField(getField(editor, "timeLabel"), "rawText");
	}

	private SceneNode handle() {
		return ((SlideDrawer) getField(editor, "drawer")).handle;
	}

	private static BaseTexture texture(SceneNode node) {
		return getField(node, "texture");
	}

	private ShadowAlarmManager alarmManager() {
		return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
	}

	private Alarm alarm1() {
		return AlarmStore.getAlarm(activity.getContentResolver(), 1);
	}

	/**
	 * Puts both hands at 999 degrees, so a later check shows whether something moved them.
	 */
	private void setHands(float degrees) {
		((SceneNode) getField(editor.clockFace, "hourHand")).getRotation().z = degrees;
		((SceneNode) getField(editor.clockFace, "minuteHand")).getRotation().z = degrees;
	}

	private void assertHandsAtNow() {
		Calendar now = Calendar.getInstance();
		int minute = now.get(Calendar.MINUTE);
		// The hour hand turns 30 degrees per hour plus half a degree per minute, negative for
		// clockwise. Example: 3:20 gives -100 for the hour hand and -120 for the minute hand.
		assertDegrees(-now.get(Calendar.HOUR) * 30F - minute / 2F, getField(editor.clockFace, "hourHand"));
		assertDegrees(-minute * 6F, getField(editor.clockFace, "minuteHand"));
	}

	// Within a minute of the minute hand, across a turn
	private static void assertDegrees(float expected, SceneNode hand) {
		// Taking the difference mod 360 and the smaller way round compares across the wrap.
		// Example: expected -354 with the hand at 2 gives off 356, so 4 degrees, which passes.
		float off = Math.abs(expected - hand.getRotation().z) % 360F;
		assertTrue("hand at " + hand.getRotation().z + ", now " + expected, Math.min(off, 360F - off) <= 6F);
	}

	@Test
	public void launchShowsAlarm1OnTheClockFace() {
		launch();
		// Alarm 1 starts at the default 07:30.
		assertEquals("07:30 AM", label());
		// A turn of the dial is 24 hours.
		assertEquals(-7.5F / 24F * 360F, ((SceneNode) getField(getField(editor, "dial"), "indicatorGroup")).getRotation().z, 0.01F);
		assertHandsAtNow();
		// Behind everything, a translucent black background
		assertEquals(0x88, ((SceneNode) editor.getChildren().get(0)).getBitmap().alpha);
		// With the alarm off, the drawer handle sits at dp(-20) with the openbar_off texture.
		assertEquals(dp(-20), handle().getPosition().x, 0.01F);
		assertSame(ResourceTexture.obtain(editor.view, R.drawable.openbar_off), texture(handle()));
		// The view below the surface is the surface parent's second child, with its top on the
		// surface's bottom.
		View banner = ((ViewGroup) surface.getParent()).getChildAt(1);
		assertTrue(banner instanceof com.google.android.gms.ads.h);
		assertEquals(surface.getBottom(), banner.getTop());
		// The remote config fetch completed through RemoteConfigCompleteListener.
		assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("onComplete")));

		// Enabling alarm 1 and launching again builds a new activity, which reads the store and
		// shows the handle open.
		AlarmStore.enableAlarm(activity, 1, true);
		launch();
		assertEquals(dp(20), handle().getPosition().x, 0.01F);
		assertSame(ResourceTexture.obtain(editor.view, R.drawable.openbar), texture(handle()));
	}

	@Test
	public void tapsOnTheClockFaceEditTheAlarmTime() {
		launch();
		// Outside edit mode the dial does not take the drag.
		drag(0, 80, 80, 0);
		// The label is unchanged, so the drag was ignored.
		assertEquals("07:30 AM", label());

		// Tapping just off the middle enters edit mode. After 400 ms the save button is drawn and
		// the overlay is at full scale.
		tap(10, 20);
		frames(400);
		SceneNode save = getField(editor, "saveButton");
		assertTrue(save.isDrawable());
		assertEquals(1F, save.getScale().x, 0F);
		assertEquals(1F, editor.editOverlay.getScale().y, 0F);
		// A quarter turn clockwise from the top, then half a turn
		drag(0, 80, 80, 0);
		// The dial sets an absolute angle from the top, at 15 degrees per hour. 90 degrees gives
		// 06:00 and 180 degrees gives 12:00, whatever the time was before.
		assertEquals("06:00 AM", label());
		drag(0, 80, 0, -80);
		assertEquals("12:00 PM", label());

		frames(400);
		// A second tap saves. The alarm is enabled at 12:00 and scheduled, and its toast matches
		// the text notifyAlarmSet gives for the same time.
		tap(10, 20);
		Alarm alarm = alarm1();
		assertTrue(alarm.enabled);
		assertEquals(12, alarm.hour);
		assertEquals(0, alarm.minutes);
		assertNotNull(alarmManager().getNextScheduledAlarm());
		String toast = ShadowToast.getTextOfLatestToast();
		SetAlarm.notifyAlarmSet(activity, 12, 0, alarm.daysOfWeek);
		assertEquals(ShadowToast.getTextOfLatestToast(), toast);
		// The save button hides at once, while the overlay stays drawable until its shrink ends.
		assertFalse(save.isDrawable());
		assertTrue(editor.editOverlay.isDrawable());
		frames(600);
		// The overlay goes once its shrink has finished.
		assertFalse(editor.editOverlay.isDrawable());
		// Saving also moves the drawer handle to the on position.
		assertEquals(dp(20), handle().getPosition().x, 0.01F);

		// Just short of 07:00 rounds up to the hour.
		tap(10, 20);
		frames(400);
		// (6 + 59.8 / 60) * 15 is about 104.95 degrees from the top. The point 80 px out at that
		// angle, x = 80 sin and y = 80 cos, sets 06:59.8, which is stored as 07:00.
		double turn = Math.toRadians((6 + 59.8 / 60) * 15);
		drag(0, 80, (float) (80 * Math.sin(turn)), (float) (80 * Math.cos(turn)));
		frames(400);
		tap(10, 20);
		assertEquals(7, alarm1().hour);
		assertEquals(0, alarm1().minutes);
	}

	@Test
	public void tapsOnTheDrawerSwitchAlarm1() {
		launch();
		BaseTexture on = ResourceTexture.obtain(editor.view, R.drawable.openbar);
		// (10, -145) hits the drawer handle below the face. Each tap toggles alarm 1.
		tap(10, -145);
		frames(600);
		assertTrue(alarm1().enabled);
		assertNotNull(alarmManager().getNextScheduledAlarm());
		assertEquals(dp(20), handle().getPosition().x, 0.01F);
		assertSame(on, texture(handle()));

		tap(10, -145);
		// After 350 ms the store is already off and the schedule cancelled, though the close
		// animation may still be running.
		frames(350);
		assertFalse(alarm1().enabled);
		assertNull(alarmManager().getNextScheduledAlarm());
		// Opened again before the close has finished: the close is dropped and never shows "off".
		tap(10, -145);
		frames(250);
		// The reopening tap, 250 ms later, turns the alarm back on at once.
		assertTrue(alarm1().enabled);
		assertSame(on, texture(handle()));
		frames(400);
		// After 400 more ms the handle rests at the open position.
		assertEquals(dp(20), handle().getPosition().x, 0.01F);
	}

	@Test
	public void timeBroadcastsMoveTheHandsWhileResumed() {
		// The default zone is JVM-wide, so it is saved here and put back in finally.
		TimeZone zone = TimeZone.getDefault();
		try {
			launch();
			for (String action : new String[] { Intent.ACTION_TIME_TICK, Intent.ACTION_TIME_CHANGED,
					Intent.ACTION_TIMEZONE_CHANGED }) {
				if (action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
					// Picks a zone whose raw offset differs from the current zone's: UTC unless
					// the current zone is already at zero.
					TimeZone.setDefault(TimeZone.getTimeZone(zone.getRawOffset() == 0 ? "Asia/Kathmandu" : "UTC"));
				}
				setHands(999F);
				activity.sendBroadcast(new Intent(action));
				frames(50);
				assertHandsAtNow();
			}

			// Once paused, a tick no longer moves the hands.
			controller.pause();
			setHands(999F);
			activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
			frames(50);
			assertEquals(999F, ((SceneNode) getField(editor.clockFace, "hourHand")).getRotation().z, 0F);

			controller.stop().destroy();
			// Destroying the activity detaches the editor from its parent.
			assertNull(editor.getParent());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void menuOpensTheAlarmSettingsAndTheStore() {
		launch();
		ShadowActivity shadow = shadowOf(activity);
		// This item opens SetAlarm for alarm 1.
		shadow.clickMenuItem(R.id.menu_toggle_clock);
		Intent edit = shadow.getNextStartedActivity();
		assertEquals(SetAlarm.class.getName(), edit.getComponent().getClassName());
		assertEquals(1, edit.getIntExtra("melranor_alarm_id", 0));
		shadow.clickMenuItem(R.id.menu_settings);
		assertEquals(SettingsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		// The rate item opens a market: view intent for the app's package.
		shadow.clickMenuItem(R.id.rate_app);
		Intent rate = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.melranor", rate.getDataString());
	}

	@Test
	public void texturesUploadWhenDrawnAndGoWhenUnusedOverBudget() {
		// The budget is static, so both sizes are saved here and put back in finally.
		int maxSize = TextureCache.maxSize;
		int minSize = TextureCache.minSize;
		try {
			launch();
			SceneNode save = getField(editor, "saveButton");
			// The face texture belongs to clockFace's first child.
			BaseTexture face = texture((SceneNode) editor.clockFace.getChildren().get(0));
			// Uploaded at the PNG's size once drawn; the hidden save button's is not.
			assertNotEquals(0, face.getTextureInfo().getTextureId());
			// The uploaded width equals the decoded bitmap's width.
			assertEquals(android.graphics.BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg).getWidth(),
					face.getTextureInfo().getWidth());
			// The hidden save button has not been drawn, so it has no texture id.
			assertEquals(0, texture(save).getTextureInfo().getTextureId());
			// Entering edit mode draws the save button and uploads its texture. The second tap
			// saves and hides it again.
			tap(10, 20);
			frames(400);
			assertNotEquals(0, texture(save).getTextureInfo().getTextureId());
			tap(10, 20);
			frames(600);

			// Over budget, a frame releases what it did not draw.
			TextureCache.maxSize = 0;
			// With both sizes at 0 the cache is always over budget. The tick below causes a frame,
			// which frees the hidden save button's texture but keeps the drawn face.
			TextureCache.minSize = 0;
			activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
			frames(50);
			assertEquals(0, texture(save).getTextureInfo().getTextureId());
			assertNotEquals(0, face.getTextureInfo().getTextureId());
			// minSize stays at 0. The tap shows the save button again, and it is uploaded again
			// within 50 ms.
			TextureCache.maxSize = maxSize;
			tap(10, 20);
			frames(50);
			assertNotEquals(0, texture(save).getTextureInfo().getTextureId());
		} finally {
			TextureCache.maxSize = maxSize;
			TextureCache.minSize = minSize;
		}
	}
}
