package com.galrenex.leto.game.base.utils;

/** Stand-in for the Leto game SDK's time helper. */
public class TimeUtil {
    /** Seconds since the given time in milliseconds. */
    public static long getStartDuration(long startMs) {
        return (System.currentTimeMillis() - startMs) / 1000;
    }
}
