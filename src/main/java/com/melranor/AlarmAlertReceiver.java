package com.melranor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver that stops the alert when the shown alarm is killed.
 */
class AlarmAlertReceiver extends BroadcastReceiver {
    final AlarmAlert alert;

    AlarmAlertReceiver(AlarmAlert alert) {
        this.alert = alert;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {

        // The broadcast must carry the alarm under this key; a null alarm would throw at the id
        // check.
        Alarm alarm = intent.getParcelableExtra(AlarmStore.EXTRA_ALARM);

        // only react to the alarm that is currently shown
        if (alert.alarm.alarmId == alarm.alarmId) {
            // true marks this as the kill path; snooze passes false.
            this.alert.stopAlarm(true);
        }
    }
}
