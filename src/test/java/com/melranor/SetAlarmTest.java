/*
 * Works the SetAlarm preference screen by clicking its list rows by position. Row 0 is the label
 * dialog, row 1 the repeat-days dialog, row 2 the ringtone picker, and row 3 switches vibrate off
 * from its default on. The tests check what Save stores, what Cancel leaves, and the summaries
 * shown on the screen. The toast text from notifyAlarmSet and the DaysOfWeek text and next-day
 * helpers are tested without the screen. Every test runs from Monday 06:00, set by AlarmTestBase.
 */
package com.melranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.EditTextPreference;
import android.widget.ListView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** SetAlarm, and the rules of its toast and repeat days. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.melranor")
public class SetAlarmTest extends AlarmTestBase {

	@Test
	public void saveStoresEveryEditedFieldAndToastsTimeLeft() {
		SetAlarm setAlarm = open();
		ListView list = setAlarm.getListView();

		// Row 0 opens the label dialog. Its text is committed only when OK is pressed.
		shadowOf(list).performItemClick(0);
		EditTextPreference label = (EditTextPreference) setAlarm.findPreference("label");
		label.getEditText().setText("Work");
		clickPositive();
		assertEquals("Work", label.getSummary());

		shadowOf(list).performItemClick(1);
		// The repeat dialog lists seven days, Monday first, so each position is also the day's bit
		// in the mask.
		ListView days = ShadowAlertDialog.getLatestAlertDialog().getListView();
		assertEquals(7, days.getCount());
		assertEquals("Monday", days.getItemAtPosition(0));
		assertEquals("Sunday", days.getItemAtPosition(6));
		// Positions 1 and 4 are Tuesday and Friday. Their bits make up the mask checked after
		// saving.
		shadowOf(days).performItemClick(1);
		shadowOf(days).performItemClick(4);
		clickPositive();
		assertEquals("Tue, Fri", setAlarm.findPreference("setRepeat").getSummary());

		shadowOf(list).performItemClick(2);
		// Row 2 starts the ringtone picker for a result, with the silent choice offered.
		IntentForResult picker = shadowOf(setAlarm).getNextStartedActivityForResult();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
		assertTrue(picker.intent.getBooleanExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false));
		// A null picked URI means silent. The summary reads "Silent", and the saved alarm has
		// silent true with a null alert.
		shadowOf(setAlarm).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, (Uri) null));
		assertEquals("Silent", setAlarm.findPreference("alarm").getSummary());

		shadowOf(list).performItemClick(3);

		// Save enables the alarm with the default 07:30. The next Tuesday at 07:30, counted from
		// Monday 06:00, is 25 h 30 min away, which the toast gives as 1 day 1 hour 30 minutes.
		setAlarm.findViewById(R.id.alarm_save).performClick();
		assertTrue(setAlarm.isFinishing());
		Alarm alarm = AlarmStore.getAlarm(resolver, 1);
		assertEquals("Work", alarm.label);
		assertEquals(1 << 1 | 1 << 4, alarm.daysOfWeek.getDays());
		assertTrue(alarm.silent);
		assertNull(alarm.alert);
		assertFalse(alarm.vibrate);
		assertTrue(alarm.enabled);
		assertEquals(7, alarm.hour);
		assertEquals(30, alarm.minutes);
		assertEquals("Alarm set for 1 day 1 hour 30 minutes from now.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelStoresNothing() {
		SetAlarm setAlarm = open();
		// With no repeat days the summary reads "Never".
		assertEquals("Never", setAlarm.findPreference("setRepeat").getSummary());
		shadowOf(setAlarm.getListView()).performItemClick(3);
		// Cancel leaves the row as added: vibrate still on, alarm disabled, and no toast.
		setAlarm.findViewById(R.id.alarm_cancel).performClick();
		assertTrue(setAlarm.isFinishing());
		assertTrue(AlarmStore.getAlarm(resolver, 1).vibrate);
		assertFalse(AlarmStore.getAlarm(resolver, 1).enabled);
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void toastTellsTimeLeftInWholeMinutesRoundedUp() {
		// The clock is 30 s past the minute, so each remaining time ends in a part minute, which
		// rounds up. Example: 06:01 is 30 s away, giving "1 minute". Sunday 06:00 is 5 days 23 h
		// 59 min 30 s away and rounds to exactly "6 days", with the zero parts left out.
		SystemClock.setCurrentTimeMillis(at(0, 6, 0) + 30 * 1000);
		String[] texts = { "1 minute", "2 hours 5 minutes", "23 hours 59 minutes", "1 day 1 hour 1 minute", "6 days" };
		// Each row is hour, minute and days mask, matching the text at the same index.
		int[][] alarms = { { 6, 1, 0 }, { 8, 5, 0 }, { 5, 59, 0 }, { 7, 1, 1 << 1 }, { 6, 0, 1 << 6 } };
		for (int i = 0; i < texts.length; i++) {
			SetAlarm.notifyAlarmSet(app, alarms[i][0], alarms[i][1], new DaysOfWeek(alarms[i][2]));
			assertEquals("Alarm set for " + texts[i] + " from now.", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void daysOfWeekTextAndNextDay() {
		// An empty mask reads "Never" when the second argument is true, and "" otherwise.
		assertEquals("Never", new DaysOfWeek(0).getDisplayText(app, true));
		assertEquals("", new DaysOfWeek(0).getDisplayText(app, false));
		assertEquals("Every day", new DaysOfWeek(0x7f).getDisplayText(app, true));
		assertEquals("Monday", new DaysOfWeek(1).getDisplayText(app, true));
		// One day is written out in full, while several days are shortened.
		assertEquals("Mon, Wed, Sun", new DaysOfWeek(1 | 1 << 2 | 1 << 6).getDisplayText(app, true));

		Calendar monday = Calendar.getInstance();
		monday.setTimeInMillis(at(0, 6, 0));
		Calendar sunday = Calendar.getInstance();
		sunday.setTimeInMillis(at(6, 6, 0));
		// Counts the days to the next set day: -1 when none is set, 0 when today is set, and
		// wrapping from Sunday round to Monday as 1.
		assertEquals(-1, new DaysOfWeek(0).nextAlarmDay(monday));
		assertEquals(0, new DaysOfWeek(1).nextAlarmDay(monday));
		assertEquals(2, new DaysOfWeek(1 << 2).nextAlarmDay(monday));
		assertEquals(1, new DaysOfWeek(1).nextAlarmDay(sunday));
		assertEquals(0, new DaysOfWeek(1 << 6).nextAlarmDay(sunday));
	}

	private SetAlarm open() {
		AlarmStore.addAlarm(resolver);
		// The melranor_alarm_id extra picks the row to edit, the one just added as id 1.
		Intent intent = new Intent().putExtra("melranor_alarm_id", 1);
		return Robolectric.buildActivity(SetAlarm.class, intent).setup().get();
	}

	private static void clickPositive() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the work posted by the click run before summaries are read.
		idle();
	}
}
