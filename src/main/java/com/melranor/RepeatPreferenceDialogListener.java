/*
 * Copies a multi-choice dialog into the preference's DaysOfWeek by using the clicked item index as
 * the day bit, so the items must run from Monday at index 0.
 */
package com.melranor;

import android.content.DialogInterface;
import android.content.DialogInterface.OnMultiChoiceClickListener;

class RepeatPreferenceDialogListener implements
        OnMultiChoiceClickListener {
    final RepeatPreference preference;

    RepeatPreferenceDialogListener(RepeatPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(
            DialogInterface dialog, int which, boolean isChecked) {
        preference.daysOfWeek.set(which, isChecked);
    }
}
