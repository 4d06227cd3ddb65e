/*
 * Copies each new preference value into that preference's summary and accepts the change by
 * returning true. The value must be a String, or the cast throws.
 */
package com.melranor;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;

class SetAlarmPreferenceChangeListener implements
        OnPreferenceChangeListener {
    final SetAlarm activity;

    SetAlarmPreferenceChangeListener(SetAlarm activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        pref.setSummary((String) newValue);
        return true;
    }
}
