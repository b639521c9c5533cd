package com.galrenex.leto.game.base.listener;

/** Stand-in for the Leto game SDK's APK launch callback. */
public interface ILetoApkLaunchListener {
    void onAppEnterForeground();

    void onAppEnterBackground();

    void onAppTerminated();

    void onAppLaunched();

    void onAppLaunchFailed(String msg);
}
