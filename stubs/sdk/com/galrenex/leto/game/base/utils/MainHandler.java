package com.galrenex.leto.game.base.utils;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the Leto game SDK's main-thread handler. */
public class MainHandler extends Handler {
    private static final MainHandler INSTANCE = new MainHandler();

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        return INSTANCE;
    }

    /** Runs at once on the main thread, else posts. */
    public static void runOnUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            INSTANCE.post(runnable);
        }
    }
}
