/*
 * Plays an alarm's sound on the alarm stream and vibrates while started, listening to call state
 * from creation to destruction. Each start first stops the previous ringing, then plays the alarm
 * from the intent and posts a delayed message that AlarmKlaxonHandler receives after the timeout.
 * onDestroy stops everything, stops listening and releases the wake lock. sendKillBroadcast lets a
 * shown AlarmAlert close itself.
 */
package com.melranor;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.gfx.util.Log;

import java.io.IOException;

/**
 * Rings and vibrates for an alarm until stopped, a call comes in, or the timeout ends it.
 */
public class AlarmKlaxon extends Service {

	static final String ALARM_KILLED = "com.melranor.ALARM_KILLED";

	/**
	 * Ten minutes in milliseconds, 600000.
	 */
	private static final long ALARM_TIMEOUT = 10 * 60 * 1000;

	/**
	 * Waits 500 ms, vibrates 500 ms, and repeats from the start because play passes repeat index
	 * 0.
	 */
	private static final long[] VIBRATE_PATTERN = new long[] { 500, 500 };

	MediaPlayer mediaPlayer;

	int initialCallState;

	Alarm currentAlarm;

	private Vibrator vibrator;

	private TelephonyManager telephonyManager;

	private final PhoneStateListener phoneStateListener = new AlarmKlaxonPhoneStateListener(this);

	private final Handler handler = new AlarmKlaxonHandler(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A second start replaces the first: the old timeout, player and vibration are cleared
		// before the new alarm plays.
		stop();
		currentAlarm = intent.getParcelableExtra(AlarmStore.EXTRA_ALARM);
		initialCallState = telephonyManager.getCallState();
		play(currentAlarm);
		// The service is not recreated after the system kills it, so onStartCommand never sees a
		// null intent from a restart.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		stop();
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		WakeLockManager.releaseWakeLock();
	}

	private void play(Alarm alarm) {
		// A silent alarm creates no player, leaving mediaPlayer null for stop.
		if (!alarm.silent) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnErrorListener(new AlarmKlaxonErrorListener(this));
			try {
				mediaPlayer.setDataSource(this, alarm.alert);
				// The stream type has to be set before prepare to take effect.
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
				mediaPlayer.setLooping(true);
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (IOException e) {
				// A failed sound is only logged; vibration and the timeout still go ahead.
				Log.error("Unable to play " + alarm.alert + ": " + e);
			}
		}
		if (alarm.vibrate) {
			vibrator.vibrate(VIBRATE_PATTERN, 0);
		}
		// what 1000 is the code stop removes, so only one timeout is pending at a time.
		handler.sendMessageDelayed(handler.obtainMessage(1000, alarm), ALARM_TIMEOUT);
	}

	private void stop() {
		handler.removeMessages(1000);
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			// Releasing frees the native player; nulling it stops a later stop from touching it
			// again.
			mediaPlayer.release();
			mediaPlayer = null;
		}
		vibrator.cancel();
	}

	/**
	 * Tells a shown AlarmAlert that this alarm stopped ringing by itself.
	 */
	void sendKillBroadcast(Alarm alarm) {
		Intent intent = new Intent(ALARM_KILLED);
		intent.putExtra(AlarmStore.EXTRA_ALARM, alarm);
		// Limiting delivery to this package matches AlarmAlert's not-exported receiver.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}
}
