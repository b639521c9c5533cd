/*
 * A static facade that forwards each call to the engine singleton from LSBEngine.get(), so the
 * host never handles the engine object itself.
 */
package com.pelnefen.sandbox.wrap;

import android.app.Activity;
import android.content.Context;

import com.pelnefen.sandbox.engine.LSBEngine;
import com.pelnefen.sandbox.engine.listener.IInitializeListener;

/** The host's entry to the sandbox engine. */
public class LetoSandBox {

    public static void init(Context context) {
        LSBEngine.get().init(context);
    }

    public static void init(Context context, IInitializeListener listener) {
        LSBEngine.get().init(context, listener);
    }

    public static boolean isMainProcess() {
        return LSBEngine.get().isMainProcess();
    }

    public static void shareFile(String text, String fileName) {
        LSBEngine.get().shareFile(text, fileName);
    }

    /** Lets the host answer the guests' sign-in and pay requests. */
    public static void addLSBSdkRequestHandler(Activity activity) {
        // A new handler is built around the given activity on each call and passed to the engine.
        LSBEngine.get().setSdkRequestHandler(new HostSdkRequestHandler(activity));
    }
}
