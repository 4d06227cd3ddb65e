/*
 * Handles message code 1000 by sending a kill broadcast for the Alarm carried in msg.obj and then
 * calling the klaxon's stopSelf. It ignores every other message code.
 */
package com.melranor;

import android.os.Handler;
import android.os.Message;

import com.gfx.util.Log;

class AlarmKlaxonHandler extends Handler {
    final AlarmKlaxon klaxon;

    AlarmKlaxonHandler(AlarmKlaxon klaxon) {
        this.klaxon = klaxon;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                Alarm alarm = (Alarm) msg.obj;
                Log.info("*********** Alarm killer triggered ***********");
                klaxon.sendKillBroadcast(alarm);
                klaxon.stopSelf();
                break;
        }
    }
}
