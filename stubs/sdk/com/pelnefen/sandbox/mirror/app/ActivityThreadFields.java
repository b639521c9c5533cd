package com.pelnefen.sandbox.mirror.app;

import com.pelnefen.sandbox.tools.reflect.FieldBinder;
import com.pelnefen.sandbox.tools.reflect.HandleBinder;
import com.pelnefen.sandbox.tools.reflect.StaticFieldInjector;

/** Stand-in for the virtualisation core's mirror of android.app.ActivityThread; members the platform lacks do nothing. */
public class ActivityThreadFields {
    public static Class<?> TYPE = StaticFieldInjector.injectByName(ActivityThreadFields.class, "android.app.ActivityThread");
    public static HandleBinder<Object> currentActivityThread;
    public static HandleBinder<String> getProcessName;
    public static FieldBinder<Boolean> mHiddenApiWarningShown;
}
