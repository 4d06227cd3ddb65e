package com.melranor;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class AlarmKlaxonPhoneStateListener extends PhoneStateListener {
    final AlarmKlaxon klaxon;

    AlarmKlaxonPhoneStateListener(AlarmKlaxon klaxon) {
        this.klaxon = klaxon;
    }

    @Override
    public void onCallStateChanged(int state, String ignored) {
        // Check against the initial call state to see if we were
        // newly transitioning.
        if (state != TelephonyManager.CALL_STATE_IDLE
                && state != klaxon.initialCallState) {
            klaxon.sendKillBroadcast(klaxon.currentAlarm);
            klaxon.stopSelf();
        }
    }
}
