/*
 * On every broadcast it schedules the next alarm through AlarmStore. After boot it first resets
 * the saved alarm time with -1 values and refreshes alarm states. Without a content resolver it
 * logs and does nothing.
 */
package com.melranor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gfx.util.Log;

public class AlarmInitReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		 String action = intent.getAction();
		 Log.debug("AlarmInitReceiver" + action);
		 
		 if(context.getContentResolver() == null) {
			 Log.info("AlarmInitReceiver: FAILURE unable to get content resolver.  Alarms inactive.");
			 return;
		 }

		 if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
			 AlarmStore.saveAlarmTime(context, -1, -1L);
			 AlarmStore.updateAlarmStates(context);
		 }
		 AlarmStore.scheduleNextAlarm(context);
	}

}
