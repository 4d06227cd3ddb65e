package com.melranor;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class SettingsActivity extends PreferenceActivity {

	/**
	 * Minutes, stored as a string by the ListPreference; read by AlarmAlert's snooze.
	 */
	static final String KEY_SNOOZE = "snooze_duration";

	static final String DEFAULT_SNOOZE = "10";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
