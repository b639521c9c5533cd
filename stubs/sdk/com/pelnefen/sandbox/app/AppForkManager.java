package com.pelnefen.sandbox.app;

import android.os.Binder;
import android.os.IBinder;

/**
 * Stand-in for the virtualisation core's fork client, which a guest process slot attaches to. It
 * keeps what it was given and answers with its own binder.
 */
public class AppForkManager {
    private static final AppForkManager INSTANCE = new AppForkManager();
    private final Binder binder = new Binder();
    private IBinder client;
    private int vuid;

    public static AppForkManager get() {
        return INSTANCE;
    }

    public void attach(IBinder client, int vuid) {
        this.client = client;
        this.vuid = vuid;
    }

    public IBinder asBinder() {
        return binder;
    }
}
