/*
 * Holds one process-wide wake lock in a static field. Acquiring while a lock is held does nothing,
 * and releasing clears the field so that a later acquire creates a fresh lock. Releasing when no
 * lock is held also does nothing.
 */
package com.melranor;

import android.content.Context;
import android.os.PowerManager;

import com.gfx.util.Log;

/**
 * Maintains the cpu wake lock
 */
class WakeLockManager {
	
	private static PowerManager.WakeLock wakeLock;
	private static String wakeLockTag = "AlarmAlertWakeLock";
	
    static void releaseWakeLock() {
        Log.info("Releasing cpu wake lock");
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    static void acquireWakeLock(Context context) {
        Log.info("Acquiring cpu wake lock");
        if (wakeLock == null) {
            PowerManager pm =
                    (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // Besides keeping the CPU running, these flags turn the screen on when the lock is
            // acquired and keep it lit for a short time after release.
            wakeLock = pm.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK |
                            PowerManager.ACQUIRE_CAUSES_WAKEUP |
                            PowerManager.ON_AFTER_RELEASE,
                    wakeLockTag);
            wakeLock.acquire();
        }
    }
}
