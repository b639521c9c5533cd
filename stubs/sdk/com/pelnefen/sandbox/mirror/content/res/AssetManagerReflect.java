/*
 * Resolves AssetManager by name for its constructor and addAssetPath.
 */
package com.pelnefen.sandbox.mirror.content.res;

import android.content.res.AssetManager;

import com.pelnefen.sandbox.tools.reflect.HandleBinder;
import com.pelnefen.sandbox.tools.reflect.ObjectBinder;
import com.pelnefen.sandbox.tools.reflect.StaticFieldInjector;

/** Stand-in for the virtualisation core's mirror of android.content.res.AssetManager. */
public class AssetManagerReflect {
    public static Class<?> TYPE = StaticFieldInjector.injectByName(AssetManagerReflect.class, "android.content.res.AssetManager");
    public static ObjectBinder<AssetManager> ctor;
    public static HandleBinder<Integer> addAssetPath;
}
