package com.gfx.util;

/**
 * The app's one logging facade: every message goes to logcat under the tag "melranor" unless a
 * tag is given.
 */
public final class Log {

    private static final String TAG = "melranor";

    public static void verbose(String msg) {
        android.util.Log.v(TAG, msg);
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
