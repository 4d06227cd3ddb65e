/*
 * Keeps the alarm rows of AlarmProvider and keeps one AlarmManager alarm aimed at whichever is due
 * first. Writers such as setAlarm and enableAlarm update a row and then call scheduleNextAlarm.
 * That method rereads every enabled row, recomputes each time with calculateAlarm, and weighs the
 * result against a snooze that saveAlarmTime keeps in default shared preferences. The chosen Alarm
 * travels as a parcelable extra under EXTRA_ALARM to AlarmReceiver, which calls back into
 * enableAlarm or scheduleNextAlarm. COLUMNS must stay in the order Alarm(Cursor) reads.
 */
package com.melranor;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Calendar;

/**
 * Static access to the alarms of AlarmProvider, and scheduling of the next one with AlarmManager.
 */
public class AlarmStore {

	/**
	 * The same key carries the Alarm in the scheduled broadcast and in the klaxon and alert
	 * intents that AlarmReceiver starts.
	 */
	static final String EXTRA_ALARM = "melranor_intent.extra.alarm";

	/**
	 * The snooze lives in preferences rather than the table, so the alarm row keeps its own time.
	 * scheduleNextAlarm reads these keys back, with -1 as the default for both.
	 */
	private static final String SNOOZE_ID = "melranor_snooze_id";

	private static final String SNOOZE_TIME = "melranor_snooze_time";

	/**
	 * In the order Alarm(Cursor) reads them.
	 */
	private static final String[] COLUMNS = { "_id", "hour", "minutes", "daysofweek", "alarmtime",
			"vibrate", "enabled", "message", "alert" };

	/**
	 * Returns null when there is no alarm yet, so callers add one.
	 */
	public static Cursor getAlarmsCursor(ContentResolver resolver) {
		// Rows are sorted by _id, so the lowest id comes first.
		Cursor cursor = resolver.query(AlarmProvider.CONTENT_URI, COLUMNS, null, null, "_id");
		// A null cursor is passed through as is; only an empty one is closed and turned into null.
		if (cursor != null && cursor.getCount() == 0) {
			cursor.close();
			return null;
		}
		return cursor;
	}

	/**
	 * Adds a disabled 07:30 alarm with vibration and the default alert.
	 */
	public static void addAlarm(ContentResolver resolver) {
		ContentValues values = new ContentValues();
		values.put("hour", 7);
		values.put("minutes", 30);
		values.put("daysofweek", 0);
		// alarmtime 0 matches the value setAlarm and enableAlarmInternal store for a disabled
		// alarm.
		values.put("alarmtime", 0);
		values.put("vibrate", 1);
		values.put("enabled", 0);
		values.put("message", "");
		values.put("alert", "");
		resolver.insert(AlarmProvider.CONTENT_URI, values);
	}

	public static Alarm getAlarm(ContentResolver resolver, int alarmId) {
		Cursor cursor = resolver.query(AlarmProvider.CONTENT_URI, COLUMNS, "_id=?",
				new String[] { String.valueOf(alarmId) }, null);
		Alarm alarm = null;
		// _id is the primary key, so at most one row matches; with none, the cursor is closed and
		// null is returned.
		if (cursor.moveToFirst()) {
			alarm = new Alarm(cursor);
		}
		cursor.close();
		return alarm;
	}

	public static void setAlarm(Context context, int alarmId, boolean enabled, int hour, int minutes,
			DaysOfWeek daysOfWeek, boolean vibrate, String label, String alert) {
		ContentValues values = new ContentValues();
		values.put("enabled", enabled ? 1 : 0);
		values.put("hour", hour);
		values.put("minutes", minutes);
		// A disabled alarm stores 0 here.
		values.put("alarmtime", enabled ? calculateAlarm(hour, minutes, daysOfWeek) : 0);
		values.put("daysofweek", daysOfWeek.getDays());
		values.put("vibrate", vibrate ? 1 : 0);
		values.put("message", label);
		values.put("alert", alert);
		// The row is written before scheduling because scheduleNextAlarm rereads the table.
		update(context, alarmId, values);
		scheduleNextAlarm(context);
	}

	public static void enableAlarm(Context context, int alarmId, boolean enabled) {
		// The row is read first so that alarmtime can be recomputed from its stored hour, minutes
		// and days.
		enableAlarmInternal(context, getAlarm(context.getContentResolver(), alarmId), enabled);
		scheduleNextAlarm(context);
	}

	private static void enableAlarmInternal(Context context, Alarm alarm, boolean enabled) {
		ContentValues values = new ContentValues();
		values.put("enabled", enabled ? 1 : 0);
		values.put("alarmtime", enabled ? calculateAlarm(alarm.hour, alarm.minutes, alarm.daysOfWeek) : 0);
		update(context, alarm.alarmId, values);
	}

	private static void update(Context context, int alarmId, ContentValues values) {
		context.getContentResolver().update(AlarmProvider.CONTENT_URI, values, "_id=?",
				new String[] { String.valueOf(alarmId) });
	}

	/**
	 * Saves the snoozed alarm and when it rings again; alarmId -1 clears it.
	 */
	public static void saveAlarmTime(Context context, int alarmId, long time) {
		// commit writes synchronously, so a scheduleNextAlarm that follows reads the new snooze.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putInt(SNOOZE_ID, alarmId).putLong(SNOOZE_TIME, time).commit();
	}

	/**
	 * Disables one-shot alarms whose time went by, e.g. while the phone was off.
	 */
	public static void updateAlarmStates(Context context) {
		Cursor cursor = context.getContentResolver().query(AlarmProvider.CONTENT_URI, COLUMNS, "enabled=?",
				new String[] { "1" }, null);
		while (cursor.moveToNext()) {
			Alarm alarm = new Alarm(cursor);
			if (!alarm.daysOfWeek.isRepeating() && alarm.time < System.currentTimeMillis()) {
				// The internal variant only writes the row, so nothing is rescheduled inside the
				// loop.
				enableAlarmInternal(context, alarm, false);
			}
		}
		cursor.close();
	}

	/**
	 * Sets one AlarmManager alarm for the earliest enabled alarm or a later snooze, or cancels it when
	 * there is none.
	 */
	public static void scheduleNextAlarm(Context context) {
		Alarm next = null;
		Cursor cursor = context.getContentResolver().query(AlarmProvider.CONTENT_URI, COLUMNS, "enabled=?",
				new String[] { "1" }, null);
		while (cursor.moveToNext()) {
			Alarm alarm = new Alarm(cursor);
			// The stored alarmtime is replaced by a fresh calculation. The strict < keeps the
			// earlier row in cursor order when two times tie.
			alarm.time = calculateAlarm(alarm.hour, alarm.minutes, alarm.daysOfWeek);
			if (next == null || alarm.time < next.time) {
				next = alarm;
			}
		}
		cursor.close();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		long snoozeTime = prefs.getLong(SNOOZE_TIME, -1);
		// A snooze wins only if it is still in the future and strictly before the next regular
		// alarm. For example, a regular alarm at 07:30 and a snooze at 07:40 keep the regular one.
		if (snoozeTime > System.currentTimeMillis() && (next == null || snoozeTime < next.time)) {
			next = getAlarm(context.getContentResolver(), prefs.getInt(SNOOZE_ID, -1));
			next.time = snoozeTime;
		}

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);
		if (next == null) {
			// Cancelling matches the PendingIntent by request code 0 and an intent that
			// filterEquals the scheduled one; extras are not compared.
			am.cancel(PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
			return;
		}
		intent.putExtra(EXTRA_ALARM, next);
		// FLAG_UPDATE_CURRENT puts the new Alarm extra into the existing PendingIntent, so there
		// is only ever one pending broadcast for request code 0.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// setAlarmClock exists from API 21; its AlarmClockInfo intent is what the system opens to
		// show the upcoming alarm.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			PendingIntent show = PendingIntent.getActivity(context, 0,
					new Intent(context, AlarmClockActivity.class), PendingIntent.FLAG_IMMUTABLE);
			am.setAlarmClock(new AlarmManager.AlarmClockInfo(next.time, show), sender);
		} else {
			// RTC_WAKEUP fires at wall-clock time and wakes the device.
			am.set(AlarmManager.RTC_WAKEUP, next.time, sender);
		}
	}

	/**
	 * The next time at hour:minutes after now, on one of the repeat days if there are any.
	 */
	static long calculateAlarm(int hour, int minutes, DaysOfWeek daysOfWeek) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		int nowHour = c.get(Calendar.HOUR_OF_DAY);
		int nowMinute = c.get(Calendar.MINUTE);
		// With the time at 08:15, a request for 07:30 moves to tomorrow. A request for 08:15 also
		// moves to tomorrow, because an equal minute counts as passed.
		if (hour < nowHour || hour == nowHour && minutes <= nowMinute) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minutes);
		// Seconds and milliseconds are cleared so the alarm fires on the minute.
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		int addDays = daysOfWeek.nextAlarmDay(c);
		// Only a positive count from nextAlarmDay moves the candidate day.
		if (addDays > 0) {
			c.add(Calendar.DAY_OF_WEEK, addDays);
		}
		return c.getTimeInMillis();
	}
}
