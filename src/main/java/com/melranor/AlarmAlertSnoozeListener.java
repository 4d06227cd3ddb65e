/*
 * Click handler that calls stopAlarm(false) on its AlarmAlert, whereas AlarmAlertReceiver passes
 * true.
 */
package com.melranor;

import android.view.View;

class AlarmAlertSnoozeListener implements View.OnClickListener {
    final AlarmAlert alert;

    AlarmAlertSnoozeListener(AlarmAlert alert) {
        this.alert = alert;
    }
    
    public void onClick(View v) {
        alert.stopAlarm(false);
    }
}
