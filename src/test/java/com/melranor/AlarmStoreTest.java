/*
 * Checks that the alarm store keeps every field through a save and a parcel round trip, that it
 * schedules the earliest enabled alarm, how the next alarm time is worked out, and what
 * time-change and boot broadcasts do. Each test starts on an empty store at Monday 06:00 through
 * AlarmTestBase. setAlarm and enableAlarm reschedule as soon as they are called, so scheduled()
 * can be read straight after them. The broadcasts only take effect after idle().
 */
package com.melranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The store, scheduling and boot. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.melranor")
public class AlarmStoreTest extends AlarmTestBase {

	@Test
	public void storeAndParcelKeepEveryField() {
		// An empty store returns a null cursor, not an empty one.
		assertNull(AlarmStore.getAlarmsCursor(resolver));
		AlarmStore.addAlarm(resolver);
		Cursor cursor = AlarmStore.getAlarmsCursor(resolver);
		assertEquals(1, cursor.getCount());
		cursor.close();

		// Mask 0x11 sets bits 0 and 4, Monday and Friday. Monday 18:45 is still later today, so
		// the stored time is at(0, 18, 45). The silent marker is stored as silent true with a null
		// alert.
		AlarmStore.setAlarm(app, 1, false, 18, 45, new DaysOfWeek(0x11), true, "Gym", AlarmClock.MELRANOR_SILENT);
		AlarmStore.enableAlarm(app, 1, true);
		Alarm alarm = AlarmStore.getAlarm(resolver, 1);
		assertEquals(1, alarm.alarmId);
		assertEquals(18, alarm.hour);
		assertEquals(45, alarm.minutes);
		assertEquals(0x11, alarm.daysOfWeek.getDays());
		assertEquals(at(0, 18, 45), alarm.time);
		assertTrue(alarm.vibrate);
		assertTrue(alarm.enabled);
		assertEquals("Gym", alarm.label);
		assertTrue(alarm.silent);
		assertNull(alarm.alert);

		Parcel parcel = Parcel.obtain();
		// The parcel is written first. Its position is then reset to 0, because createFromParcel
		// reads from the current position.
		alarm.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Alarm copy = (Alarm) Alarm.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		assertEquals(1, copy.alarmId);
		assertEquals(18, copy.hour);
		assertEquals(45, copy.minutes);
		assertEquals(0x11, copy.daysOfWeek.getDays());
		assertEquals(alarm.time, copy.time);
		assertTrue(copy.vibrate && copy.enabled && copy.silent);
		assertEquals("Gym", copy.label);
		assertNull(copy.alert);

		// A disabled alarm stores time 0. A tone string is parsed back into the alert URI, and an
		// empty label falls back to "Alarm".
		AlarmStore.setAlarm(app, 1, false, 7, 5, new DaysOfWeek(0), false, "", "content://media/internal/audio/media/7");
		alarm = AlarmStore.getAlarm(resolver, 1);
		assertFalse(alarm.vibrate || alarm.enabled || alarm.silent);
		assertEquals(0, alarm.time);
		assertEquals(Uri.parse("content://media/internal/audio/media/7"), alarm.alert);
		assertEquals("Alarm", alarm.getLabelOrDefault(app));
	}

	@Test
	public void schedulesEarliestEnabledAlarmAndCancelsWhenNoneIsEnabled() {
		for (int i = 0; i < 3; i++) {
			AlarmStore.addAlarm(resolver);
		}
		// Monday 06:00: 05:00 is past today, Wednesday-only 07:00 is two days on, 06:30 is off.
		AlarmStore.setAlarm(app, 1, true, 5, 0, new DaysOfWeek(0), true, "", "");
		AlarmStore.setAlarm(app, 2, true, 7, 0, new DaysOfWeek(1 << 2), true, "", "");
		AlarmStore.setAlarm(app, 3, false, 6, 30, new DaysOfWeek(0x7f), true, "", "");
		// Alarm 3 would ring first, at 06:30, but it is disabled and so ignored. Alarm 1 at 05:00
		// tomorrow comes before alarm 2 on Wednesday, and only one alarm is held.
		assertEquals(1, alarmOf(scheduled()).alarmId);
		assertEquals(at(1, 5, 0), scheduled().triggerAtTime);
		assertEquals(1, scheduledCount());

		// Disabling the scheduled alarm moves the schedule to the next enabled one, two days on.
		AlarmStore.enableAlarm(app, 1, false);
		assertEquals(2, alarmOf(scheduled()).alarmId);
		assertEquals(at(2, 7, 0), scheduled().triggerAtTime);

		// With no enabled alarm left, the schedule is cancelled and nothing is held.
		AlarmStore.enableAlarm(app, 2, false);
		assertEquals(0, scheduledCount());
	}

	@Test
	public void nextAlarmTimeAcrossDaysAndRepeatDays() {
		// The time must be strictly later than 06:00. 06:01 falls today, while 06:00 and 05:59
		// roll over to tomorrow.
		assertEquals(at(0, 6, 1), AlarmStore.calculateAlarm(6, 1, new DaysOfWeek(0)));
		assertEquals(at(1, 6, 0), AlarmStore.calculateAlarm(6, 0, new DaysOfWeek(0)));
		assertEquals(at(1, 5, 59), AlarmStore.calculateAlarm(5, 59, new DaysOfWeek(0)));
		// Monday only: later today, else next Monday; Sunday (bit 6) ends the week.
		assertEquals(at(0, 23, 0), AlarmStore.calculateAlarm(23, 0, new DaysOfWeek(1)));
		// Monday's 05:00 has passed, so the next Monday is 7 days on. Sunday is 6 days on.
		assertEquals(at(7, 5, 0), AlarmStore.calculateAlarm(5, 0, new DaysOfWeek(1)));
		assertEquals(at(6, 5, 0), AlarmStore.calculateAlarm(5, 0, new DaysOfWeek(1 << 6)));
	}

	@Test
	public void bootClearsSnoozeDisablesMissedAlarmsAndSchedulesOtherActionsOnlyReschedule() {
		for (int i = 0; i < 3; i++) {
			AlarmStore.addAlarm(resolver);
		}
		// Alarm 2 stays disabled but gets a saved time of 07:10. While that saved time stands, it
		// comes before the daily 08:00 alarm.
		AlarmStore.setAlarm(app, 1, true, 6, 30, new DaysOfWeek(0), true, "", "");
		AlarmStore.setAlarm(app, 3, true, 8, 0, new DaysOfWeek(0x7f), true, "", "");
		AlarmStore.saveAlarmTime(app, 2, at(0, 7, 10));
		// The phone was off over the 06:30 one-shot alarm.
		SystemClock.setCurrentTimeMillis(at(0, 7, 0));

		// A time change only reschedules. Alarm 1 stays enabled though 06:30 is past, and alarm
		// 2's saved 07:10 is the earliest time.
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		idle();
		assertEquals(2, alarmOf(scheduled()).alarmId);
		assertEquals(at(0, 7, 10), scheduled().triggerAtTime);
		assertTrue(AlarmStore.getAlarm(resolver, 1).enabled);

		// Boot switches off the missed one-shot alarm 1 and drops alarm 2's saved time. That
		// leaves daily alarm 3 at 08:00 today.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertFalse(AlarmStore.getAlarm(resolver, 1).enabled);
		assertTrue(AlarmStore.getAlarm(resolver, 3).enabled);
		assertEquals(3, alarmOf(scheduled()).alarmId);
		assertEquals(at(0, 8, 0), scheduled().triggerAtTime);
	}
}
