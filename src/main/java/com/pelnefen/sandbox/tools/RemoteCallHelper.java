package com.pelnefen.sandbox.tools;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public class RemoteCallHelper {
    /**
     * One handler on the main looper, shared by all callers.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /** A failed call to the engine cannot be answered locally, so it never returns. */
    public static Object handleRemoteException(RemoteException e) {
        // Declared to return Object so callers can write "return handleRemoteException(e)".
        throw new IllegalStateException("sandbox engine is not reachable", e);
    }

    public static Handler getMainHandler() {
        return MAIN_HANDLER;
    }
}
