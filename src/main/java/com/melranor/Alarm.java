/*
 * Holds one alarm's settings, read from a database cursor row or from a Parcel, and writes them
 * back to a Parcel. The cursor constructor reads columns by index: 0 id, 1 hour, 2 minutes, 3 days
 * value, 4 time, 5 vibrate, 6 enabled, 7 label, 8 alert string. A stored silent marker sets silent
 * and leaves alert null. Otherwise a missing or empty alert falls back to the default alarm
 * ringtone.
 */
package com.melranor;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.gfx.util.Log;

final public class Alarm implements Parcelable {
	
	public static final Parcelable.Creator CREATOR = new AlarmCreator();
	
	public int alarmId;
	
	public boolean vibrate;
	
	public int hour;
	
	public int minutes;
	
	public DaysOfWeek daysOfWeek;
	
	public long time;
	
	public boolean enabled;
	
	public String label;

	public Uri alert;
	
	public boolean silent;

	public String alertName;
	
	public Alarm(Cursor c) {
		alarmId = c.getInt(0);
		vibrate = (c.getInt(5) == 1);
		hour = c.getInt(1);
		minutes = c.getInt(2);
		daysOfWeek = new DaysOfWeek(c.getInt(3));
		time = c.getLong(4);
		enabled = (c.getInt(6) == 1);
		label = c.getString(7);

		String alertString = c.getString(8);
		if(AlarmClock.MELRANOR_SILENT.equals(alertString)) {
			Log.debug("Alarm is marked as silent");
			silent = true;
		} else {
			if(alertString != null && alertString.length() != 0) {
				alert = Uri.parse(alertString);
			}
			// Still null here when column 8 was null or empty, so the alarm falls back to the
			// system default alarm sound.
			if(alert == null) {
				alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
			}
		}
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them. Changing either order alone
	 * shifts every later field.
	 */
	public Alarm(Parcel p) {
		alarmId = p.readInt();
		vibrate = p.readInt() == 1;
		hour = p.readInt();
		minutes = p.readInt();
		daysOfWeek = new DaysOfWeek(p.readInt());
		time = p.readLong();
		enabled = (p.readInt() == 1);
		label = p.readString();
		alert = (Uri) p.readParcelable(null);
		silent = (p.readInt() == 1);
	}
	
	/**
	 * A null or zero-length label both count as unset and yield the default label string resource.
	 */
	public String getLabelOrDefault(Context context) {
		return (label == null || label.length() == 0) ?
				context.getString(R.string.default_label) : label;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(alarmId);
		dest.writeInt(vibrate ? 1: 0);
		dest.writeInt(hour);
		dest.writeInt(minutes);
		dest.writeInt(daysOfWeek.getDays());
		dest.writeLong(time);
		dest.writeInt(enabled ? 1 : 0);
		dest.writeString(label);
		dest.writeParcelable(alert, flags);
		dest.writeInt(silent ? 1: 0);
	}
}
