/*
 * Empty implementation of IAppLifecycleListener: each of its five lifecycle callbacks does
 * nothing, so a subclass overrides only the events it needs, as LetoApk.launchApp does to forward
 * them to its own listener.
 */
package com.pelnefen.sandbox.engine.listener;

public class AppLifecycleListener implements IAppLifecycleListener {

    @Override
    public void onAppLaunched(String packageName, int userId) {

    }

    @Override
    public void onAppLaunchFailed(String packageName, int userId) {

    }

    @Override
    public void onAppEnterBackground(String packageName, int userId) {

    }

    @Override
    public void onAppEnterForeground(String packageName, int userId) {

    }

    @Override
    public void onAppTerminated(String packageName, int userId) {

    }
}
