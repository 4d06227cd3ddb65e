/*
 * Click handler that saves the alarm and then closes SetAlarm, so finish runs only after saveAlarm
 * returns.
 */
package com.melranor;

import android.view.View;

class SetAlarmSaveListener implements View.OnClickListener {
    final SetAlarm activity;

    SetAlarmSaveListener(SetAlarm activity) {
        this.activity = activity;
    }

    @Override public void onClick(View v) {
        activity.saveAlarm();
        activity.finish();
    }
}
