package com.pelnefen.sandbox.container;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.pelnefen.sandbox.sdk.LSBSdkImpl;
import com.pelnefen.sandbox.tools.Logger;

import java.util.List;

/**
 * Stand-in for the virtualisation core's process layer, which runs the engine in its own process
 * and reaches its services over binder. Here every service lives in this process: "app" is the
 * package registry, "sdk_api" the guest SDK bridge. Starting the server asks the manifest's
 * ServiceProvider for the engine and lists the provider's process as running.
 */
public class ProcessUtils {
    public static String serviceProviderAuthority;
    public static String hostProviderAuthority;

    private static Context context;
    private static int enginePid;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static void ensureServerStarted() {
        try {
            Bundle reply = context.getContentResolver().call(Uri.parse("content://" + serviceProviderAuthority),
                    ServiceProvider.METHOD_ACQUIRE_SERVICE, null, null);
            enginePid = reply.getInt(ServiceProvider.EXTRA_ENGINE_PID);
            ProviderInfo provider = context.getPackageManager().resolveContentProvider(serviceProviderAuthority, 0);
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> running = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo process : running) {
                if (process.processName.equals(provider.processName)) {
                    return;
                }
            }
            running.add(new ActivityManager.RunningAppProcessInfo(provider.processName, enginePid, new String[]{context.getPackageName()}));
        } catch (Throwable t) {
            Logger.error("engine server not started: %s", t);
        }
    }

    public static IBinder getService(String name) {
        if ("app".equals(name)) {
            return AppManagerService.get(context).asBinder();
        }
        if ("sdk_api".equals(name)) {
            return LSBSdkImpl.getInstance().asBinder();
        }
        return null;
    }

    /** The engine binder the ServiceProvider hands out. */
    public static IBinder getBinder() {
        return getService("app");
    }

    public static int getEnginePid() {
        return enginePid;
    }
}
