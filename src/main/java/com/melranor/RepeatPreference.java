package com.melranor;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Picks the repeat days, Monday to Sunday, in a multi-choice dialog.
 */
public class RepeatPreference extends DialogPreference {

	/**
	 * Changed by the dialog's rows as they are ticked.
	 */
	DaysOfWeek daysOfWeek = new DaysOfWeek(0);

	/**
	 * The days when the dialog opened, restored when it is cancelled.
	 */
	private int daysBefore;

	public RepeatPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDaysOfWeek(DaysOfWeek dow) {
		daysOfWeek.set(dow);
		setSummary(daysOfWeek.getDisplayText(getContext(), true));
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		String[] weekdays = new DateFormatSymbols().getWeekdays();
		String[] days = new String[] { weekdays[Calendar.MONDAY], weekdays[Calendar.TUESDAY],
				weekdays[Calendar.WEDNESDAY], weekdays[Calendar.THURSDAY], weekdays[Calendar.FRIDAY],
				weekdays[Calendar.SATURDAY], weekdays[Calendar.SUNDAY] };
		daysBefore = daysOfWeek.getDays();
		builder.setMultiChoiceItems(days, daysOfWeek.toBooleanArray(), new RepeatPreferenceDialogListener(this));
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		setDaysOfWeek(positiveResult ? daysOfWeek : new DaysOfWeek(daysBefore));
	}
}
