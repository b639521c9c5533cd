package com.galrenex.leto.game.base.listener;

/** Stand-in for the Leto game SDK's APK install callback. */
public interface ILetoApkInstallListener {
    void onAppInstalled();

    void onAppInstallFailed(String msg);
}
