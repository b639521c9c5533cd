/*
 * Reports a package install outcome: installed, or failed with error text.
 */
package com.pelnefen.sandbox.sdk.listener;

public interface IApkInstallListener {
    void onAppInstalled(String packageName);

    void onAppInstallFailed(String packageName, String error);
}
