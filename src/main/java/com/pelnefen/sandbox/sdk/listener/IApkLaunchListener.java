/*
 * Callbacks for an app's launch, failure, background, foreground and termination.
 */
package com.pelnefen.sandbox.sdk.listener;

public interface IApkLaunchListener {
    void onAppLaunched();

    void onAppLaunchFailed();

    void onAppEnterBackground();

    void onAppEnterForeground();

    void onAppTerminated();
}
