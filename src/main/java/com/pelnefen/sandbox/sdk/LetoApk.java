/*
 * Static entry points that forward install, install check, launch and version lookup to the
 * LSBEngine singleton and turn its results into callbacks on caller-supplied listeners. Each
 * method catches any Throwable, prints its stack trace, and reports failure through its listener
 * or a fallback return value instead of throwing. Every listener may be null. Launch and version
 * lookup both act for user 0.
 */
package com.pelnefen.sandbox.sdk;

import android.content.Context;

import com.pelnefen.sandbox.bean.InstallResult;
import com.pelnefen.sandbox.bean.InstalledAppInfo;
import com.pelnefen.sandbox.engine.LSBEngine;
import com.pelnefen.sandbox.engine.listener.AppLifecycleListener;
import com.pelnefen.sandbox.sdk.listener.IApkInstallListener;
import com.pelnefen.sandbox.sdk.listener.IApkLaunchListener;

public class LetoApk {

    public static void installPackage(final Context context, final String packagePath, final IApkInstallListener installListener) {
        try {
            // The context parameters in this class are not used by any of its methods.
            InstallResult result = LSBEngine.get().installApp(packagePath, 4);
            // Success reports only the package name, and failure passes InstallResult's package
            // name and error text unchanged. Because these listener calls sit inside the try, a
            // listener that throws from onAppInstalled is caught below and then also receives
            // onAppInstallFailed.
            if (result.isSuccess) {
                if (installListener != null) {
                    installListener.onAppInstalled(result.packageName);
                }
            } else if (installListener != null) {
                installListener.onAppInstallFailed(result.packageName, result.error);
            }
        } catch (final Throwable throwable) {
            throwable.printStackTrace();
            if (installListener != null) {
                // No InstallResult exists here, so an empty package name is reported along with
                // the throwable's localized message, which can be null.
                installListener.onAppInstallFailed("", throwable.getLocalizedMessage());
            }
        }
    }

    public static boolean isAppInstalled(final Context context, final String packageName) {
        try {
            // A false result covers both a package that is not installed and a lookup that threw.
            return LSBEngine.get().isAppInstalled(packageName);
        } catch (final Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    public static void launchApp(final Context context, final String packageName, final IApkLaunchListener launchListener) {
        try {
            // Launches for user 0. The adapter drops packageName and userId, because
            // IApkLaunchListener's callbacks take no arguments.
            LSBEngine.get().launchApp(packageName, 0, new AppLifecycleListener() {
                @Override
                public void onAppLaunched(String packageName, int userId) {
                    if (launchListener != null) {
                        launchListener.onAppLaunched();
                    }
                }

                @Override
                public void onAppLaunchFailed(String packageName, int userId) {
                    if (launchListener != null) {
                        launchListener.onAppLaunchFailed();
                    }
                }

                @Override
                public void onAppEnterBackground(String packageName, int userId) {
                    if (launchListener != null) {
                        launchListener.onAppEnterBackground();
                    }
                }

                @Override
                public void onAppEnterForeground(String packageName, int userId) {
                    if (launchListener != null) {
                        launchListener.onAppEnterForeground();
                    }
                }

                @Override
                public void onAppTerminated(String packageName, int userId) {
                    if (launchListener != null) {
                        launchListener.onAppTerminated();
                    }
                }
            });
        } catch (final Throwable throwable) {
            // A throw while starting the launch is reported through onAppLaunchFailed, the same
            // callback the engine uses for a failed launch, so the caller cannot tell the two
            // apart.
            throwable.printStackTrace();
            if (launchListener != null) {
                launchListener.onAppLaunchFailed();
            }
        }
    }

    public static String getApkVersionName(final Context context, final String packageName) {
        try {
            // Returns an empty string both when the engine has no info for the package and when
            // the lookup throws.
            InstalledAppInfo appInfo = LSBEngine.get().getInstalledAppInfo(packageName, 0);
            if (appInfo != null) {
                return appInfo.versionName;
            }
        } catch (final Throwable throwable) {
            throwable.printStackTrace();
        }
        return "";
    }
}
