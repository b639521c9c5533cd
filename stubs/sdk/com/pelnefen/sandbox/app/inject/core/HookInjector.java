package com.pelnefen.sandbox.app.inject.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.pelnefen.sandbox.engine.LSBEngine;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in for the virtualisation core's hooks, which patch a guest's Instrumentation so that the
 * engine's component listeners hear each activity event. Here the events of the activities of this
 * process come from the application's lifecycle callbacks; the live activities are kept for
 * ActivityManagerClient.
 */
public class HookInjector implements Application.ActivityLifecycleCallbacks {
    private static final HookInjector INSTANCE = new HookInjector();
    private final Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    public static HookInjector get() {
        return INSTANCE;
    }

    public void prepare() {
    }

    /** Needs the application; a base context given before the application exists hooks nothing. */
    public void injectAll() {
        Context app = LSBEngine.get().getContext().getApplicationContext();
        if (app instanceof Application) {
            ((Application) app).unregisterActivityLifecycleCallbacks(this);
            ((Application) app).registerActivityLifecycleCallbacks(this);
        }
    }

    public Set<Activity> getActivities() {
        return activities;
    }

    @Override
    public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
        LSBEngine.get().beforeActivityCreate(activity);
    }

    @Override
    public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
        LSBEngine.get().afterActivityCreate(activity);
    }

    @Override
    public void onActivityPostResumed(Activity activity) {
        LSBEngine.get().afterActivityResume(activity);
    }

    @Override
    public void onActivityPostPaused(Activity activity) {
        LSBEngine.get().afterActivityPause(activity);
    }

    @Override
    public void onActivityPreDestroyed(Activity activity) {
        LSBEngine.get().beforeActivityDestroy(activity);
        activities.remove(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
