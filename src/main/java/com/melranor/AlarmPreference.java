/*
 * Ringtone preference that keeps the chosen alert URI itself. The picker's choice passes through
 * onSaveRingtone to setAlertUri, which updates the summary, and onRestoreRingtone returns the same
 * URI. A null URI means silent: the summary shows the silent text, and getRingtoneString returns
 * the marker string that Alarm reads as silent.
 */
package com.melranor;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.RingtonePreference;
import android.util.AttributeSet;

public class AlarmPreference extends RingtonePreference {
	
	private Uri alertUri;
	
	public AlarmPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public String getRingtoneString() {
		return alertUri != null ? alertUri.toString() : AlarmClock.MELRANOR_SILENT;
	}
	
	public void setAlertUri(Uri alertUri) {
		this.alertUri = alertUri;
		if(alertUri != null) {
			Ringtone ringtone = RingtoneManager.getRingtone(getContext(), alertUri);
			// When no ringtone is found for the URI, the previous summary stays.
			if(ringtone != null) {
				setSummary(ringtone.getTitle(getContext()));
			}
		} else {
			setSummary(R.string.silent_alarm_summary);
		}
	}

	@Override
	protected Uri onRestoreRingtone() {
		return alertUri;
	}

	@Override
	protected void onSaveRingtone(Uri alertUri) {
		setAlertUri(alertUri);
	}
}
