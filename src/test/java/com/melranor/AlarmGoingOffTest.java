/*
 * Drives the ring path from start to end under Robolectric. Each test stores alarms and fires the
 * pending alarm that the shadow AlarmManager holds. It then builds the AlarmKlaxon service and the
 * AlarmAlertFullScreen activity from the intents that firing started, and checks sound, vibration,
 * wake lock and the next schedule. Setup adds two rows and registers the tone with the shadow
 * media player. Teardown releases the static wake lock so it cannot carry over into the next test.
 */
package com.melranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.ListPreference;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

/** An alarm going off, snooze, dismiss and kill. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.melranor")
public class AlarmGoingOffTest extends AlarmTestBase {

	/**
	 * Alarms set to this URI play through a MediaPlayer. Alarms set to AlarmClock.MELRANOR_SILENT
	 * get no player at all.
	 */
	private static final String TONE = "content://media/internal/audio/media/7";

	@Before
	public void addAlarms() {
		// Registers the tone with the shadow player as 1000 ms long with no preparation delay, so
		// the klaxon has media info when it sets this source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(TONE)), new MediaInfo(1000, 0));
		// Adds two rows, which the tests address as ids 1 and 2. Each test starts from a fresh
		// store because AlarmTestBase shuts the provider down after every test.
		AlarmStore.addAlarm(resolver);
		AlarmStore.addAlarm(resolver);
	}

	@After
	public void releaseWakeLock() {
		// The lock is static, like the process that holds it.
		WakeLockManager.releaseWakeLock();
	}

	/**
	 * The clock is at 06:00. Alarm 1 (one-shot, 06:30) is due before alarm 2 (daily, 09:00), so
	 * the first fire() delivers alarm 1.
	 */
	@Test
	public void oneShotAlarmRingsShowsAlertAndDismissKeepsNextScheduled() {
		AlarmStore.setAlarm(app, 1, true, 6, 30, new DaysOfWeek(0), true, "Wake", TONE);
		AlarmStore.setAlarm(app, 2, true, 9, 0, new DaysOfWeek(0x7f), false, "", "");
		Intent[] started = fire();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// A one-shot alarm is switched off as soon as it fires, and the schedule moves on to alarm
		// 2.
		assertFalse(AlarmStore.getAlarm(resolver, 1).enabled);
		assertEquals(2, alarmOf(scheduled()).alarmId);

		// started[0] is the klaxon intent. startCommand passes flags 0 and startId 1.
		ServiceController<AlarmKlaxon> klaxon = Robolectric.buildService(AlarmKlaxon.class, started[0]).create().startCommand(0, 1);
		ShadowMediaPlayer player = shadowOf(klaxon.get().mediaPlayer);
		assertEquals(State.STARTED, player.getState());
		// The tone lasts only 1000 ms, so looping keeps it sounding until the alarm is dismissed,
		// snoozed or killed.
		assertTrue(klaxon.get().mediaPlayer.isLooping());
		assertTrue(shadowOf(vibrator()).isVibrating());

		AlarmAlertFullScreen alert = Robolectric.buildActivity(AlarmAlertFullScreen.class, started[1]).setup().get();
		assertEquals("Wake", ((TextView) alert.findViewById(R.id.alertTitle)).getText().toString());
		// Back does not close the alert. Only snooze or dismiss closes it.
		alert.onBackPressed();
		assertFalse(alert.isFinishing());

		alert.findViewById(R.id.dismiss).performClick();
		assertTrue(alert.isFinishing());
		// Robolectric only records the stop request, so the test runs onDestroy itself through the
		// controller.
		assertEquals(AlarmKlaxon.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		klaxon.destroy();
		// Destroying the klaxon releases the player (END state), stops the vibration and drops the
		// wake lock.
		assertEquals(State.END, player.getState());
		assertFalse(shadowOf(vibrator()).isVibrating());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(2, alarmOf(scheduled()).alarmId);
		// fire() moved the clock to 06:30, so alarm 2 is still due at 09:00 today.
		assertEquals(at(0, 9, 0), scheduled().triggerAtTime);
	}

	@Test
	public void snoozeRingsTheSameRepeatingAlarmAfterTheSettingsLength() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// The settings screen has a single preference, the snooze length.
		assertEquals(1, settings.getPreferenceScreen().getPreferenceCount());
		((ListPreference) settings.findPreference("snooze_duration")).setValue("5");

		// Repeats every day, with the silent marker instead of a tone.
		AlarmStore.setAlarm(app, 1, true, 6, 30, new DaysOfWeek(0x7f), false, "", AlarmClock.MELRANOR_SILENT);
		Intent[] started = fire();
		// A repeating alarm stays enabled after it fires and is rescheduled for tomorrow at 06:30.
		assertTrue(AlarmStore.getAlarm(resolver, 1).enabled);
		assertEquals(at(1, 6, 30), scheduled().triggerAtTime);

		AlarmAlertFullScreen alert = Robolectric.buildActivity(AlarmAlertFullScreen.class, started[1]).setup().get();
		// An empty label shows as the default "Alarm".
		assertEquals("Alarm", ((TextView) alert.findViewById(R.id.alertTitle)).getText().toString());
		alert.findViewById(R.id.snooze).performClick();
		assertTrue(alert.isFinishing());
		assertEquals(AlarmKlaxon.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// Snooze replaces tomorrow's schedule with alarm 1 again, at the 06:30 fire time plus the
		// 5 minutes just set, which is 06:35.
		assertEquals(1, alarmOf(scheduled()).alarmId);
		// Opening the alert let the clock run on by some milliseconds.
		assertEquals(at(0, 6, 35), scheduled().triggerAtTime, 1000);

		// Firing the snooze delivers alarm 1 once more and puts the schedule back to tomorrow at
		// 06:30, so a snooze is not repeated.
		started = fire();
		assertEquals(1, ((Alarm) started[0].getParcelableExtra(AlarmStore.EXTRA_ALARM)).alarmId);
		assertEquals(at(1, 6, 30), scheduled().triggerAtTime);
	}

	@Test
	public void timeoutOrCallKillsTheKlaxonAndOnlyThatAlarmsAlert() {
		// Two one-shot alarms at the same time: alarm 1 is silent without vibration, and alarm 2
		// vibrates with a tone.
		AlarmStore.setAlarm(app, 1, true, 6, 30, new DaysOfWeek(0), false, "", AlarmClock.MELRANOR_SILENT);
		AlarmStore.setAlarm(app, 2, true, 6, 30, new DaysOfWeek(0), true, "", TONE);
		// Both alerts are built straight from intents, without firing, so each can be checked for
		// whether its own alarm's kill reaches it.
		AlarmAlert first = alertFor(1);
		AlarmAlert second = alertFor(2);

		// A silent alarm gets no MediaPlayer, and vibration stays off because alarm 1 has vibrate
		// false.
		ServiceController<AlarmKlaxon> silent = Robolectric.buildService(AlarmKlaxon.class, intentFor(1)).create().startCommand(0, 1);
		assertNull(silent.get().mediaPlayer);
		assertFalse(shadowOf(vibrator()).isVibrating());
		// Ten minutes of main-looper time are enough for the klaxon's timeout to run. It stops
		// itself and finishes the alert for alarm 1 only.
		ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
		assertTrue(shadowOf(silent.get()).isStoppedBySelf());
		assertTrue(first.isFinishing());
		assertFalse(second.isFinishing());
		silent.destroy();

		ServiceController<AlarmKlaxon> ringing = Robolectric.buildService(AlarmKlaxon.class, intentFor(2)).create().startCommand(0, 1);
		// After a player error, the klaxon no longer holds a MediaPlayer.
		shadowOf(ringing.get().mediaPlayer).invokeErrorListener(1, 0);
		assertNull(ringing.get().mediaPlayer);
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing phone call makes the klaxon stop itself. idle() lets the call-state callback
		// run first.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		idle();
		assertTrue(shadowOf(ringing.get()).isStoppedBySelf());
		assertTrue(second.isFinishing());
	}

	/** Fires the scheduled alarm at its time; returns the klaxon and alert intents it started. */
	private Intent[] fire() {
		// The clock is set to the trigger time so the app's "now" equals the moment the alarm
		// fires. Later times such as 06:35 are counted from it.
		SystemClock.setCurrentTimeMillis(scheduled().triggerAtTime);
		try {
			// Sends the PendingIntent that the shadow AlarmManager holds. Its checked exception is
			// wrapped so the test fails with it.
			scheduled().operation.send();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// Lets the receiver run, which starts the klaxon and the alert.
		idle();
		// Each getNext call takes an entry off a queue, so a later fire() sees only the starts
		// that it caused.
		Intent klaxon = shadowOf(app).getNextStartedService();
		Intent alert = shadowOf(app).getNextStartedActivity();
		assertEquals(AlarmKlaxon.class.getName(), klaxon.getComponent().getClassName());
		assertEquals(AlarmAlertFullScreen.class.getName(), alert.getComponent().getClassName());
		return new Intent[] { klaxon, alert };
	}

	private Intent intentFor(int alarmId) {
		// Carries the stored Alarm under EXTRA_ALARM, the same extra that fire() reads back from
		// the klaxon intent.
		return new Intent().putExtra(AlarmStore.EXTRA_ALARM, AlarmStore.getAlarm(resolver, alarmId));
	}

	private AlarmAlert alertFor(int alarmId) {
		return Robolectric.buildActivity(AlarmAlertFullScreen.class, intentFor(alarmId)).setup().get();
	}

	private Vibrator vibrator() {
		return (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
	}
}
