/*
 * Drives the AlarmClock activity under Robolectric against alarm 1, which starts at 07:30 and
 * disabled. Dragging the dial sets the hour from its angle. While a drag lasts, the switch labels
 * read AM and PM and sliding the switch picks the half of the day. Releasing the dial saves the
 * alarm, enables it and toasts the time left. Other tests check the menu's items and targets, the
 * time text format, and where the slide switch settles after each release. The resolver and
 * scheduling checks come from AlarmTestBase.
 */
package com.melranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The classic AlarmClock screen. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.melranor")
public class AlarmClockTest extends AlarmTestBase {

	@Test
	public void showsAlarmOneAndDragSetsTimeWhileSwitchPicksAmPm() {
		AlarmClock clock = Robolectric.buildActivity(AlarmClock.class).setup().get();
		TextView time = clock.findViewById(R.id.textView1);
		TextView pmOn = clock.findViewById(R.id.textView2);
		TextView amOff = clock.findViewById(R.id.textView3);
		SilderSwitch enabled = clock.findViewById(R.id.SilderSwitch);
		ClockSettingLayout dial = clock.findViewById(R.id.clockLayout);
		// The label shows two spaces after ALARM.
		assertEquals("ALARM  AM 07:30", time.getText().toString());
		assertEquals("OFF", amOff.getText().toString());
		assertEquals("ON", pmOn.getText().toString());
		assertFalse(checked(enabled));
		// At 07:30 the indicator is 7.5 hours round a 12-hour dial, 0.625 of a turn.
		assertEquals(7.5f / 12, dial.angle, 1e-6);

		// Touching down starts a setting, so the labels switch to AM and PM.
		touch(dial, MotionEvent.ACTION_DOWN, dial.getWidth() / 2f, 0);
		assertEquals("AM", amOff.getText().toString());
		assertEquals("PM", pmOn.getText().toString());
		// The right middle of the dial gives atan2(w/2, 0) / 2π = 0.25 of a turn, which is 3
		// o'clock.
		touch(dial, MotionEvent.ACTION_MOVE, dial.getWidth(), dial.getHeight() / 2f);
		assertEquals("ALARM  AM 03:00", time.getText().toString());
		assertEquals(0.25f, dial.angle, 1e-6);
		// During a drag the switch only picks PM; nothing is saved, so no toast appears yet.
		slide(enabled, enabled.getWidth());
		assertEquals("ALARM  PM 03:00", time.getText().toString());
		assertEquals(0, ShadowToast.shownToastCount());

		// Release clicks the dial, which ends the setting, saves 15:00 and enables the alarm.
		touch(dial, MotionEvent.ACTION_UP, dial.getWidth(), dial.getHeight() / 2f);
		assertEquals("OFF", amOff.getText().toString());
		assertEquals("ON", pmOn.getText().toString());
		assertTrue(checked(enabled));
		Alarm alarm = AlarmStore.getAlarm(resolver, 1);
		assertTrue(alarm.enabled);
		assertEquals(15, alarm.hour);
		assertEquals(0, alarm.minutes);
		assertTrue(alarm.vibrate);
		// Nine whole hours, rounded up, means the test clock is on or just after 06:00.
		assertEquals("Alarm set for 9 hours from now.", ShadowToast.getTextOfLatestToast());

		slide(enabled, 0);
		assertFalse(AlarmStore.getAlarm(resolver, 1).enabled);
		// Disabling the only alarm leaves nothing scheduled.
		assertEquals(0, scheduledCount());
		slide(enabled, enabled.getWidth());
		assertTrue(AlarmStore.getAlarm(resolver, 1).enabled);
		// Re-enabling schedules the alarm again at the time at(0, 15, 0) gives.
		assertEquals(at(0, 15, 0), scheduled().triggerAtTime);
	}

	@Test
	public void menuIsTheMainScreensMenu() {
		AlarmClock clock = Robolectric.buildActivity(AlarmClock.class).setup().get();
		Menu menu = new RoboMenu(clock);
		clock.onCreateOptionsMenu(menu);
		// Exactly three items, in this order.
		assertEquals(3, menu.size());
		assertEquals(R.id.menu_toggle_clock, menu.getItem(0).getItemId());
		assertEquals(R.id.menu_settings, menu.getItem(1).getItemId());
		assertEquals(R.id.rate_app, menu.getItem(2).getItemId());
		shadowOf(clock).clickMenuItem(R.id.menu_toggle_clock);
		Intent edit = shadowOf(clock).getNextStartedActivity();
		assertEquals(SetAlarm.class.getName(), edit.getComponent().getClassName());
		// The edit screen is opened for alarm 1.
		assertEquals(1, edit.getIntExtra("melranor_alarm_id", -1));
		shadowOf(clock).clickMenuItem(R.id.menu_settings);
		assertEquals(SettingsActivity.class.getName(), shadowOf(clock).getNextStartedActivity().getComponent().getClassName());
		shadowOf(clock).clickMenuItem(R.id.rate_app);
		assertEquals("market://details?id=com.melranor", shadowOf(clock).getNextStartedActivity().getDataString());
	}

	@Test
	public void timeTextShowsAmPmAndTwoDigits() {
		AlarmClock clock = Robolectric.buildActivity(AlarmClock.class).setup().get();
		int[][] times = { { 0, 5 }, { 9, 0 }, { 11, 59 }, { 12, 0 }, { 21, 7 }, { 22, 30 } };
		// Hour 0 shows as 12 AM, 12 as 12 PM, and 21 as 09 PM, each with two-digit fields.
		String[] texts = { "AM 12:05", "AM 09:00", "AM 11:59", "PM 12:00", "PM 09:07", "PM 10:30" };
		for (int i = 0; i < times.length; i++) {
			clock.hour = times[i][0];
			clock.minute = times[i][1];
			clock.updateTimeText();
			assertEquals("ALARM  " + texts[i], ((TextView) clock.findViewById(R.id.textView1)).getText().toString());
		}
	}

	@Test
	public void switchSettlesToTheSideOfReleaseAndReportsEveryRelease() {
		AlarmClock clock = Robolectric.buildActivity(AlarmClock.class).setup().get();
		SilderSwitch slider = clock.findViewById(R.id.SilderSwitch);
		List<Boolean> reported = new ArrayList<>();
		// Records the value reported on each release.
		slider.setOnSwitchChangeListener(reported::add);
		View track = clock.findViewById(R.id.imageView1);
		float center = (track.getLeft() + track.getRight()) / 2f;
		slide(slider, center + 1);
		slide(slider, center + 1);
		slide(slider, center);
		slide(slider, -1000);
		// Releasing just right of the centre reports on twice; releasing on the centre reports
		// off, as does releasing far left.
		assertEquals(List.of(true, true, false, false), reported);
		// The thumb stops at the ends of the track.
		slider.onTouchEvent(event(MotionEvent.ACTION_MOVE, 1000, 0));
		// Dragging far right leaves the thumb offset at half of the track width minus the thumb
		// width.
		assertEquals((track.getWidth() - clock.findViewById(R.id.imageView2).getWidth()) / 2,
				(int) ReflectionHelpers.getField(slider, "offset"));
	}

	private static boolean checked(SilderSwitch slider) {
		// The private checked field is read directly.
		return ReflectionHelpers.getField(slider, "checked");
	}

	private static void slide(SilderSwitch slider, float x) {
		// A move, then a release at the same x.
		slider.onTouchEvent(event(MotionEvent.ACTION_MOVE, x, 0));
		slider.onTouchEvent(event(MotionEvent.ACTION_UP, x, 0));
	}

	private static void touch(View view, int action, float x, float y) {
		view.onTouchEvent(event(action, x, y));
	}

	private static MotionEvent event(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, with no meta state.
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}
}
