/*
 * Resolves android.app.Activity by name for mToken.
 */
package com.pelnefen.sandbox.mirror.app;

import android.os.IBinder;

import com.pelnefen.sandbox.tools.reflect.FieldBinder;
import com.pelnefen.sandbox.tools.reflect.StaticFieldInjector;

/** Stand-in for the virtualisation core's mirror of android.app.Activity. */
public class ActivityMirror {
    public static Class<?> TYPE = StaticFieldInjector.injectByName(ActivityMirror.class, "android.app.Activity");
    public static FieldBinder<IBinder> mToken;
}
