package com.melranor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm scheduled by AlarmStore: rings it and schedules the next one.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Alarm alarm = intent.getParcelableExtra(AlarmStore.EXTRA_ALARM);
		// Released by AlarmKlaxon when it stops.
		WakeLockManager.acquireWakeLock(context);

		Intent klaxon = new Intent(context, AlarmKlaxon.class);
		klaxon.putExtra(AlarmStore.EXTRA_ALARM, alarm);
		context.startService(klaxon);

		Intent alert = new Intent(context, AlarmAlertFullScreen.class);
		alert.putExtra(AlarmStore.EXTRA_ALARM, alarm);
		alert.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		context.startActivity(alert);

		// A one-shot alarm is done; a repeating one goes on to its next day.
		if (!alarm.daysOfWeek.isRepeating()) {
			AlarmStore.enableAlarm(context, alarm.alarmId, false);
		} else {
			AlarmStore.scheduleNextAlarm(context);
		}
	}
}
