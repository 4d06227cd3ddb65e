/*
 * Completion callback that logs each completion. When the task's a() returns true, it calls b() on
 * the activity's remoteConfig.
 */
package com.melranor;

import com.gfx.util.Log;
import com.google.android.gms.c.a;

class RemoteConfigCompleteListener implements a {
    final AlarmClockActivity activity;

    RemoteConfigCompleteListener(AlarmClockActivity activity) {
        this.activity = activity;
    }

    @Override public void a(com.google.android.gms.c.b task) {
        Log.error("=====mFirebaseRemoteConfig=onComplete====");
        if (task.a()) {
            activity.remoteConfig.b();
        }
    }
}
