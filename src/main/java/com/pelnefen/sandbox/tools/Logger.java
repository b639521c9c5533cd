/*
 * Each level method formats its arguments and writes at that priority under the fixed tag. e logs
 * a raw message at error level, and printf logs at info level under a tag the caller gives.
 */
package com.pelnefen.sandbox.tools;

import android.util.Log;

/** The sandbox's log, under the tag "lsbsdk". A message without arguments is logged as it is. */
public class Logger {
    private static final String TAG = "lsbsdk";

    private static String format(String fmt, Object... args) {
        // With arguments, String.format uses the device's default locale for numbers.
        return args == null || args.length == 0 ? fmt : String.format(fmt, args);
    }

    public static void debug(String fmt, Object... args) {
        Log.d(TAG, format(fmt, args));
    }

    public static void info(String fmt, Object... args) {
        Log.i(TAG, format(fmt, args));
    }

    public static void warn(String fmt, Object... args) {
        Log.w(TAG, format(fmt, args));
    }

    public static void error(String fmt, Object... args) {
        Log.e(TAG, format(fmt, args));
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void printf(String tag, String fmt, Object... args) {
        Log.i(tag, format(fmt, args));
    }
}
