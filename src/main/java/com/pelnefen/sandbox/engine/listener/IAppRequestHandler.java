package com.pelnefen.sandbox.engine.listener;

import android.content.Intent;

/** Host side of the install and uninstall requests guests make; called on the main thread. */
public interface IAppRequestHandler {
    void onHandleInstall(Intent data, String message);

    /**
     * Receives only the package name; no Intent comes with an uninstall request.
     */
    void onHandleUninstall(String packageName);
}
