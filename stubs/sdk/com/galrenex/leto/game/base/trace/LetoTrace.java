package com.galrenex.leto.game.base.trace;

import android.util.Log;

/** Stand-in for the Leto game SDK's log: plain android.util.Log under the tag "Leto" or the one given. */
public class LetoTrace {
    private static final String TAG = "Leto";
    private static boolean debug;

    /** Debug mode lets the debug-level lines through. */
    public static void setDebugMode(boolean on) {
        debug = on;
    }

    public static void d(String msg) {
        if (debug) Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (debug) Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
