package com.pelnefen.sandbox.app.client;

import android.os.IBinder;

/** Stand-in for the virtualisation core's activity manager client; no guest activity runs here. */
public class ActivityManagerClient {
    private static final ActivityManagerClient INSTANCE = new ActivityManagerClient();

    public static ActivityManagerClient get() {
        return INSTANCE;
    }

    public void finishActivity(IBinder token) {
    }
}
