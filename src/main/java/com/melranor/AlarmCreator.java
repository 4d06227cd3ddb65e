/*
 * Parcelable creator that rebuilds an Alarm through Alarm's Parcel constructor and sizes Alarm
 * arrays. The framework overrides only delegate to these two helpers.
 */
package com.melranor;

import android.os.Parcel;
import android.os.Parcelable;

final class AlarmCreator implements Parcelable.Creator<Alarm> {
    public Alarm createAlarm(Parcel in) {
        return new Alarm(in);
    }

    public Alarm[] newAlarmArray(int size) {
        return new Alarm[size];
    }

    @Override
    public Alarm createFromParcel(Parcel in) {
        return createAlarm(in);
    }

    @Override
    public Alarm[] newArray(int size) {
        return newAlarmArray(size);
    }
}
