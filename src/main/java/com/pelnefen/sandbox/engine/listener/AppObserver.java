/*
 * Being an IAppObserver.Stub, an instance is a Binder that can be handed to another process; each
 * of its five install, uninstall and progress callbacks does nothing unless a subclass overrides
 * it.
 */
package com.pelnefen.sandbox.engine.listener;

import com.pelnefen.sandbox.container.interfaces.IAppObserver;

/** Empty IAppObserver binder; subclasses override the notifications they need. */
public class AppObserver extends IAppObserver.Stub {
    @Override
    public void onAppInstalled(String packageName) {
    }

    @Override
    public void onAppUninstalled(String packageName) {
    }

    @Override
    public void onAppInstalledAsUser(int userId, String packageName) {
    }

    @Override
    public void onAppUninstalledAsUser(int userId, String packageName) {
    }

    @Override
    public void onAppInstallProgress(String packageName, int progress) {
    }
}
