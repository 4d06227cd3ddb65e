/*
 * Loads the alarm whose id arrives in the intent and fills the label, repeat, ringtone and vibrate
 * preferences from it. On save, every field is written back through AlarmStore.setAlarm with the
 * alarm enabled, and a toast shows the time left. Hour and minutes are copied from the stored row
 * and written back unchanged, since no preference here edits them. The save and cancel buttons of
 * the set_alarm layout are wired to their listener classes.
 */
package com.melranor;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

/**
 * Edits the label, repeat days, ringtone and vibration of the alarm in extra "melranor_alarm_id".
 */
public class SetAlarm extends PreferenceActivity {

	private int alarmId;

	private int hour;

	private int minutes;

	private EditTextPreference labelPref;

	private RepeatPreference repeatPref;

	private AlarmPreference alarmPref;

	private CheckBoxPreference vibratePref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_alarm);
		addPreferencesFromResource(R.xml.alarm_prefs);
		labelPref = (EditTextPreference) findPreference("label");
		labelPref.setOnPreferenceChangeListener(new SetAlarmPreferenceChangeListener(this));
		repeatPref = (RepeatPreference) findPreference("setRepeat");
		alarmPref = (AlarmPreference) findPreference("alarm");
		vibratePref = (CheckBoxPreference) findPreference("vibrate");

		// Without the extra, alarm 1 is edited.
		alarmId = getIntent().getIntExtra("melranor_alarm_id", 1);
		Alarm alarm = AlarmStore.getAlarm(getContentResolver(), alarmId);
		hour = alarm.hour;
		minutes = alarm.minutes;
		labelPref.setText(alarm.label);
		labelPref.setSummary(alarm.label);
		// setDaysOfWeek copies into the preference's own DaysOfWeek, so dialog edits do not touch
		// the loaded Alarm.
		repeatPref.setDaysOfWeek(alarm.daysOfWeek);
		alarmPref.setAlertUri(alarm.alert);
		vibratePref.setChecked(alarm.vibrate);

		findViewById(R.id.alarm_save).setOnClickListener(new SetAlarmSaveListener(this));
		findViewById(R.id.alarm_cancel).setOnClickListener(new SetAlarmCancelListener(this));
	}

	/**
	 * Stores every field with the alarm enabled.
	 */
	void saveAlarm() {
		// repeatPref.daysOfWeek is the instance the dialog edits; after a cancelled dialog it
		// already holds the restored days.
		AlarmStore.setAlarm(this, alarmId, true, hour, minutes, repeatPref.daysOfWeek, vibratePref.isChecked(),
				labelPref.getText(), alarmPref.getRingtoneString());
		notifyAlarmSet(this, hour, minutes, repeatPref.daysOfWeek);
	}

	/**
	 * Toasts the time left until the alarm, in whole minutes rounded up, e.g. "Alarm set for 1 day
	 * 2 hours 5 minutes from now."
	 */
	public static void notifyAlarmSet(Context context, int hour, int minute, DaysOfWeek daysOfWeek) {
		long delta = AlarmStore.calculateAlarm(hour, minute, daysOfWeek) - System.currentTimeMillis();
		// Rounds up to whole minutes. For example, 9 h 0 min 1 s is 32,401,000 ms; adding 59,999
		// and dividing by 60,000 gives 541, shown as "9 hours 1 minute". Exactly 9 h gives 540,
		// shown as "9 hours".
		int left = (int) ((delta + 60 * 1000 - 1) / (60 * 1000));
		Resources res = context.getResources();
		StringBuilder text = new StringBuilder();
		append(text, res, R.plurals.days, left / (24 * 60));
		// The result of 541 / 60 is 9, and 9 % 24 keeps only the hours left after whole days.
		append(text, res, R.plurals.hours, left / 60 % 24);
		append(text, res, R.plurals.minutes, left % 60);
		Toast toast = Toast.makeText(context, context.getString(R.string.alarm_set, text), Toast.LENGTH_LONG);
		ToastManager.showToast(toast);
		toast.show();
	}

	private static void append(StringBuilder text, Resources res, int id, int count) {
		if (count > 0) {
			// Parts with a zero count are skipped, and a space goes only between parts; when left
			// is 0 the text is empty.
			text.append(text.length() > 0 ? " " : "").append(res.getQuantityString(id, count, count));
		}
	}
}
