package com.pelnefen.sandbox.mirror.content;

import com.pelnefen.sandbox.tools.reflect.HandleBinder;
import com.pelnefen.sandbox.tools.reflect.StaticFieldInjector;

/** Stand-in for the virtualisation core's mirror of android.content.Intent (setHwFlags exists on some vendors only). */
public class IntentMirror {
    public static Class<?> TYPE = StaticFieldInjector.injectByName(IntentMirror.class, "android.content.Intent");
    public static HandleBinder<Void> setHwFlags;
}
