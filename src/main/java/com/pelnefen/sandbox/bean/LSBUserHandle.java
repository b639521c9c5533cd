package com.pelnefen.sandbox.bean;

/** Virtual users share the Android uid layout: uid = userId * PER_USER_RANGE + appId. */
public class LSBUserHandle {
    public static final int PER_USER_RANGE = 100000;

    /**
     * Integer division keeps only the user part: uid 1010123 gives user 10, since 10 * 100000 +
     * 10123 = 1010123.
     */
    public static int getUserId(int uid) {
        return uid / PER_USER_RANGE;
    }

    public static int myUserId() {
        return getUserId(android.os.Process.myUid());
    }
}
