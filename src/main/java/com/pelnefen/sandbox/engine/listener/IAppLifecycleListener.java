/*
 * Reports launch, failed launch, background, foreground and termination, each call carrying a
 * package name and a user id.
 */
package com.pelnefen.sandbox.engine.listener;

public interface IAppLifecycleListener {
    void onAppLaunched(String packageName, int userId);

    void onAppLaunchFailed(String packageName, int userId);

    void onAppEnterBackground(String packageName, int userId);

    void onAppEnterForeground(String packageName, int userId);

    void onAppTerminated(String packageName, int userId);
}
