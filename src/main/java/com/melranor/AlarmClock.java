/*
 * Shows and edits alarm 1 on a clock dial. onStart loads the alarm from AlarmStore into fields,
 * then refreshes the time text, the switch and the dial angle. saveAlarm writes those fields back
 * through AlarmStore. bindViews runs in onCreate, so the switch and dial exist before any load
 * touches them. One switch acts either as an AM/PM toggle or as an on/off toggle, tracked by
 * showingAmPm.
 */
package com.melranor;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TextView;

import com.gfx.util.Log;

public class AlarmClock extends Activity {

	static final String MELRANOR_SILENT = "melranor_silent";
	
	private int alarmId = 1;
	
	private boolean vibrate;
	
	private String label;
	
	private String alertUri;
	
	private DaysOfWeek daysOfWeek;
	
	private boolean enabled;
	
	private Cursor alarmCursor;
	
	private SilderSwitch enableSwitch;
	
	private ClockSettingLayout clockLayout;
	
	private TextView pmOnText;
	
	private TextView amOffText;
	
	int hour, minute;
	
	boolean isPm = false, showingAmPm = false;
	
	private float toAngle(int hour, int minutes) {
		// Gives the fraction of a 12-hour turn: 3:30 is 210/720 ≈ 0.29. Hours 12–23 give values
		// above 1, e.g. 15:00 is 900/720 = 1.25.
		return (float)(hour * 60 + minutes)/ (float)(12 * 60);
	}
	
	/**
	 * Inverse of toAngle in whole minutes, truncating: 0.25 gives 180 minutes.
	 */
	int fromAngle(float angle) {
		return (int)(angle * (12 * 60));
	}
	
	private void loadAlarm() {
		// With no cursor, a default alarm is inserted and the query repeated. The cursor is only
		// used for its row count and is closed at the end.
		alarmCursor = AlarmStore.getAlarmsCursor(getContentResolver());
		if(alarmCursor == null) {
			AlarmStore.addAlarm(getContentResolver());
			alarmCursor = AlarmStore.getAlarmsCursor(getContentResolver());
		}
		int nAlarmCount = alarmCursor.getCount();
		if(nAlarmCount > 0) {
			Alarm alarm = AlarmStore.getAlarm(getContentResolver(), alarmId);
			vibrate  = alarm.vibrate;
			label = alarm.label;
			hour = alarm.hour;
			minute = alarm.minutes;
			daysOfWeek = alarm.daysOfWeek;
			enabled = alarm.enabled;
			// A null alert is stored as the silent marker string, so saving writes silent back
			// rather than the default ringtone.
			alertUri = alarm.alert == null? MELRANOR_SILENT : alarm.alert.toString();
			// isPm must be derived from the loaded hour before the text and switch are refreshed.
			updateIsPm();
			updateTimeText();
			setEnabledStatus(enabled);
			updateClockAngle();
		}
		alarmCursor.close();
	}
	
	void setIsPm(boolean isPm) {
		if(this.isPm != isPm) {
			this.isPm = isPm;
			// Acts only when the flag actually changes, so repeated calls don't move the hour.
			// Switching 3 to PM gives 15, and switching 15 to AM gives 3.
			if(this.isPm)
				hour = (hour % 12) + 12;
			else
				hour = (hour % 12);
		}
		Log.verbose("setIsPM:" + this.isPm + ":" + hour);
	}
	
	private void updateIsPm() {
		if(hour > 11)
			isPm = true;
		else
			isPm = false;
	}
	
	//保存
	final void saveAlarm(boolean isEnabled) {
		// setAlarm stores the enabled field as loaded, and enableAlarm then applies isEnabled on
		// its own. The set notice is shown only when enabling.
		AlarmStore.setAlarm(this, alarmId, enabled, hour, minute, daysOfWeek, vibrate, label, alertUri);
		AlarmStore.enableAlarm(this, alarmId, isEnabled);
		if(isEnabled) {
			SetAlarm.notifyAlarmSet(this, hour, minute, daysOfWeek);
		}
	}
	
	final void updateTimeText() {
		final TextView textView = findViewById(R.id.textView1);
		// Pads minutes to two digits: 5 becomes "05".
		String labelText = minute < 10 ? "0" + minute : minute + "";
		int localHour = hour;
		String timeType = "AM ";
		
		// Converts the 24-hour value to 12-hour form, with any leading zero carried in the prefix.
		// 0:05 gives "AM 12:05", 7:05 gives "AM 07:05", 13:05 gives "PM 01:05" and 22:30 gives "PM
		// 10:30".
		if(localHour == 0) {
			timeType = "AM ";
			localHour = 12;
		} else if(localHour > 0 && localHour < 10) {
			timeType = "AM 0";
		} else if(localHour > 9 && localHour < 12) {
			timeType = "AM ";
		} else if(localHour == 12) {
			timeType = "PM ";
		} else if(localHour > 12 && localHour < 22) {
			timeType = "PM 0";
			localHour = localHour - 12;
		} else {
			timeType = "PM ";
			localHour = localHour - 12;
		}
		labelText = "ALARM " + " " + timeType + localHour + ":" + labelText;
		textView.setText(labelText);
	}
	
	private void setEnabledStatus(boolean enable) {
		Log.verbose("setEnable:" + enable);
		enableSwitch.setStatus(enable);
	}
	
	private void updateClockAngle() {
		float curAngle = toAngle(hour, minute);
		clockLayout.setAngle(curAngle);
	}

	private void bindViews() {
		pmOnText = findViewById(R.id.textView2);
		amOffText = findViewById(R.id.textView3);
		clockLayout = findViewById(R.id.clockLayout);
		clockLayout.setOnClockSettingChangeListener(new AlarmClockTimeListener(this));
		enableSwitch = findViewById(R.id.SilderSwitch);
		enableSwitch.setOnSwitchChangeListener( new AlarmClockSwitchListener(this));
	}
	
	final void showAmPmLabels() {
		showingAmPm = true;
		amOffText.setText("AM");
		
		pmOnText.setText("PM");
		
		// In AM/PM mode the switch shows isPm rather than the enabled state.
		setEnabledStatus(isPm);
	}
	
	final void showOffLabels() {
		showingAmPm = false;
		
		amOffText.setText("OFF");
		
		pmOnText.setText("ON");
		
		// Going back to on/off mode forces the switch on and saves the alarm as enabled.
		setEnabledStatus(true);
		
		saveAlarm(true);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		bindViews();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.tatmain_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_toggle_clock:
			Intent setAlarm = new Intent(AlarmClock.this, SetAlarm.class);
			setAlarm.putExtra("melranor_alarm_id", alarmId);
			startActivity(setAlarm);
			return true;
		case R.id.menu_settings:
			startActivity(new Intent(this, SettingsActivity.class));
			return true;
		case R.id.rate_app:
			Uri uri = Uri.parse("market://details?id="+"com.melranor");
	  		Intent rate = new Intent(Intent.ACTION_VIEW, uri);
	  		startActivity(rate);
	  		return true;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart() {
		// Runs before super.onStart and on every start, so returning from the edit screen reloads
		// the stored values.
		loadAlarm();
		super.onStart();
	}
	
	
	
}
