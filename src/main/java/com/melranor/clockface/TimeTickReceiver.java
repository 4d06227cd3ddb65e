/*
 * Handles the time broadcasts AlarmEditor registers for by logging the intent and asking the
 * editor to refresh the clock face. That refresh is posted to the widget manager and is not done
 * in this receiver.
 */
package com.melranor.clockface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gfx.util.Log;

class TimeTickReceiver extends BroadcastReceiver{
	
    final AlarmEditor owner;
    
    TimeTickReceiver(AlarmEditor owner){
		this.owner = owner;
	}

	@Override
    public void onReceive(Context context, Intent intent) {
        Log.debug("onReceive:"+intent);
		owner.refreshClockFace();
    }
}
