package com.pelnefen.sandbox.app;

import com.pelnefen.sandbox.app.ipc.AppProcessManager;

/** Stand-in for the virtualisation core's record of a guest process; exiting ends its entry. */
public class AppProcessRecord {
    private final String packageName;
    private final int userId;

    public AppProcessRecord(String packageName, int userId) {
        this.packageName = packageName;
        this.userId = userId;
    }

    public void exitGently() {
        AppProcessManager.get().killApp(packageName, userId);
    }
}
