package com.galrenex.leto.game.base;

import android.content.Context;

import com.galrenex.leto.game.base.bean.GameModel;
import com.galrenex.leto.game.base.listener.ILetoApkInstallListener;
import com.galrenex.leto.game.base.listener.ILetoApkLaunchListener;
import com.pelnefen.sandbox.download.LetoDownloader;
import com.pelnefen.sandbox.sdk.LetoApk;
import com.pelnefen.sandbox.sdk.listener.IApkInstallListener;
import com.pelnefen.sandbox.sdk.listener.IApkLaunchListener;

/**
 * Stand-in for the Leto game SDK's component bridge: APK games go to the sandbox (LetoApk) and
 * their downloads to LetoDownloader.
 */
public class LetoComponent {
    /** The sandbox is built into this app. */
    public static boolean supportApkGame() {
        return true;
    }

    public static boolean installedApkGame(Context context, String packageName) {
        return packageName != null && LetoApk.isAppInstalled(context, packageName);
    }

    public static void installApkPackage(Context context, String path, final ILetoApkInstallListener listener) {
        LetoApk.installPackage(context, path, new IApkInstallListener() {
            @Override
            public void onAppInstalled(String packageName) {
                if (listener != null) listener.onAppInstalled();
            }

            @Override
            public void onAppInstallFailed(String packageName, String error) {
                if (listener != null) listener.onAppInstallFailed(error);
            }
        });
    }

    public static void launchApkApp(Context context, String packageName, final ILetoApkLaunchListener listener) {
        LetoApk.launchApp(context, packageName, listener == null ? null : new IApkLaunchListener() {
            @Override
            public void onAppLaunched() {
                listener.onAppLaunched();
            }

            @Override
            public void onAppLaunchFailed() {
                listener.onAppLaunchFailed("launch failed");
            }

            @Override
            public void onAppEnterBackground() {
                listener.onAppEnterBackground();
            }

            @Override
            public void onAppEnterForeground() {
                listener.onAppEnterForeground();
            }

            @Override
            public void onAppTerminated() {
                listener.onAppTerminated();
            }
        });
    }

    /** An installed game is launched; any other is downloaded. */
    public static void startApkApp(Context context, GameModel game) {
        if (installedApkGame(context, game.getPackagename())) {
            launchApkApp(context, game.getPackagename(), null);
        } else {
            LetoDownloader.startDownload(context, game);
        }
    }
}
