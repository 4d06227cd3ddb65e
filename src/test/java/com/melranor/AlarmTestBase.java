package com.melranor;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * Runs each test on a fresh install at Monday 2024-01-01 06:00 local time. The app's classes are
 * instrumented (see @Config on the tests) so that their System.currentTimeMillis() follows SystemClock.
 */
abstract class AlarmTestBase {

	Application app;

	ContentResolver resolver;

	@Before
	public void startAtMondaySix() {
		app = RuntimeEnvironment.getApplication();
		resolver = app.getContentResolver();
		SystemClock.setCurrentTimeMillis(at(0, 6, 0));
	}

	@After
	public void closeStore() {
		ContentProviderClient client = resolver.acquireContentProviderClient("com.melranor");
		client.getLocalContentProvider().shutdown();
		client.close();
	}

	/** Local time on 2024-01-01 (a Monday) plus the given days. */
	static long at(int days, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2024, Calendar.JANUARY, 1 + days, hour, minute);
		return c.getTimeInMillis();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	ScheduledAlarm scheduled() {
		return shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE)).peekNextScheduledAlarm();
	}

	int scheduledCount() {
		return shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE)).getScheduledAlarms().size();
	}

	static Alarm alarmOf(ScheduledAlarm scheduled) {
		Intent intent = shadowOf(scheduled.operation).getSavedIntent();
		return intent.getParcelableExtra("melranor_intent.extra.alarm");
	}
}
