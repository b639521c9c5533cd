/*
 * Two calls take no arguments; onAppProcessReady receives a package name.
 */
package com.pelnefen.sandbox.engine.listener;

public interface IInitializeListener {
    void onAppProcessStarted();

    void onAppProcessReady(String packageName);

    void onLetoSandboxReady();
}
