/*
 * Click handler that dismisses the AlarmAlert it was built with, whatever view was clicked.
 */
package com.melranor;

import android.view.View;

class AlarmAlertDismissListener implements View.OnClickListener {
    final AlarmAlert alert;

    AlarmAlertDismissListener(AlarmAlert alert) {
        this.alert = alert;
    }
    
    public void onClick(View v) {
        alert.dismiss();
    }
}
