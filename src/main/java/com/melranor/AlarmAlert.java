/*
 * Shows the alarm passed in its intent and lets the user snooze or dismiss it; the button
 * listeners and a receiver for the klaxon's kill broadcast call back into stopAlarm and dismiss.
 * Snoozing saves a new ring time and reschedules before the klaxon service is stopped and the
 * activity closes. The receiver is registered in onCreate and removed in onDestroy.
 */
package com.melranor;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

/**
 * Shows the ringing alarm's label with Snooze and Dismiss.
 */
public class AlarmAlert extends Activity {

	Alarm alarm;

	private AlarmAlertReceiver killReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The alarm must be in the intent, since the label is read from it on the next lines.
		alarm = getIntent().getParcelableExtra(AlarmStore.EXTRA_ALARM);
		setContentView(R.layout.alarm_alert);
		((TextView) findViewById(R.id.alertTitle)).setText(alarm.getLabelOrDefault(this));
		findViewById(R.id.snooze).setOnClickListener(new AlarmAlertSnoozeListener(this));
		findViewById(R.id.dismiss).setOnClickListener(new AlarmAlertDismissListener(this));

		killReceiver = new AlarmAlertReceiver(this);
		IntentFilter filter = new IntentFilter(AlarmKlaxon.ALARM_KILLED);
		// From API 33 a runtime receiver must say whether other apps may reach it; not exported,
		// it hears only this app's broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(killReceiver, filter, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(killReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(killReceiver);
		super.onDestroy();
	}

	/**
	 * Snoozes, unless the klaxon was killed and the alert only has to close.
	 */
	void stopAlarm(boolean killed) {
		if (!killed) {
			// The snooze length is stored as a string of minutes; a value that is not a number
			// throws NumberFormatException.
			int minutes = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this)
					.getString(SettingsActivity.KEY_SNOOZE, SettingsActivity.DEFAULT_SNOOZE));
			// Long arithmetic avoids int overflow: 10 minutes gives now plus 600000 ms.
			AlarmStore.saveAlarmTime(this, alarm.alarmId, System.currentTimeMillis() + minutes * 60 * 1000L);
			AlarmStore.scheduleNextAlarm(this);
		}
		dismiss();
	}

	void dismiss() {
		// Stopping the service silences sound and vibration through its onDestroy.
		stopService(new Intent(this, AlarmKlaxon.class));
		finish();
	}
}
