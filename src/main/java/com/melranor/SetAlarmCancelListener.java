/*
 * Click handler that closes the SetAlarm activity without calling saveAlarm, unlike
 * SetAlarmSaveListener.
 */
package com.melranor;

import android.view.View;

class SetAlarmCancelListener implements View.OnClickListener {
    final SetAlarm activity;

    SetAlarmCancelListener(SetAlarm activity) {
        this.activity = activity;
    }

    @Override public void onClick(View v) {
        activity.finish();
    }
}
