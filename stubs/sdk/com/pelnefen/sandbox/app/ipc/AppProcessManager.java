package com.pelnefen.sandbox.app.ipc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;

import com.pelnefen.sandbox.app.AppProcessRecord;
import com.pelnefen.sandbox.container.interfaces.IAppLifecycleRemoteListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the virtualisation core's guest-process manager, which forks a process per guest
 * app. No guest runs here: a launch starts nothing, is recorded as running, and is reported to the
 * lifecycle listener the engine put in the launch intent. Each running guest is kept with the
 * intent it was started with; starting one of its activities or services starts it.
 */
public class AppProcessManager {
    private static final AppProcessManager INSTANCE = new AppProcessManager();

    private final Map<String, Intent> running = new ConcurrentHashMap<>();

    public static AppProcessManager get() {
        return INSTANCE;
    }

    public boolean isAppProcess(String processName) {
        return false;
    }

    public int getSystemPid() {
        return android.os.Process.myPid();
    }

    public boolean isAppRunning(String packageName, int userId) {
        return running.containsKey(userId + "/" + packageName);
    }

    public int launchApp(Intent intent, final int userId) {
        final String packageName = intent.getComponent().getPackageName();
        running.put(userId + "/" + packageName, intent);
        Bundle sender = intent.getBundleExtra("__LSB_sender");
        final IAppLifecycleRemoteListener listener = sender == null ? null
                : IAppLifecycleRemoteListener.Stub.asInterface(sender.getBinder("__LSB_lifecycle_listener"));
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAppLaunched(packageName, userId));
        }
        return 0;
    }

    public AppProcessRecord findProcess(String packageName, int userId) {
        return isAppRunning(packageName, userId) ? new AppProcessRecord(packageName, userId) : null;
    }

    public void killApp(String packageName, int userId) {
        running.remove(userId + "/" + packageName);
    }

    public void killAllApps() {
        running.clear();
    }

    public void startActivity(Intent intent, int userId) {
        launchApp(intent, userId);
    }

    public void startService(IInterface caller, Intent intent, String resolvedType, int userId) {
        running.put(userId + "/" + intent.getComponent().getPackageName(), intent);
    }
}
