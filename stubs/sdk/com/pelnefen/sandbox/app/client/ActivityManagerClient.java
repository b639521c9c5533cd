package com.pelnefen.sandbox.app.client;

import android.app.Activity;
import android.os.IBinder;

import com.pelnefen.sandbox.app.inject.core.HookInjector;
import com.pelnefen.sandbox.mirror.app.ActivityMirror;

/**
 * Stand-in for the virtualisation core's activity manager client, which asks the system to finish
 * a guest activity by its token. Here the activity with that token among this process's live
 * activities finishes.
 */
public class ActivityManagerClient {
    private static final ActivityManagerClient INSTANCE = new ActivityManagerClient();

    public static ActivityManagerClient get() {
        return INSTANCE;
    }

    public void finishActivity(IBinder token) {
        for (Activity activity : HookInjector.get().getActivities().toArray(new Activity[0])) {
            if (ActivityMirror.mToken.get(activity) == token) {
                activity.finish();
            }
        }
    }
}
