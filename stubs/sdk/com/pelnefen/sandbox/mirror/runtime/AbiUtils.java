/*
 * Resolves dalvik.system.VMRuntime by name for getCurrentInstructionSet.
 */
package com.pelnefen.sandbox.mirror.runtime;

import com.pelnefen.sandbox.tools.reflect.HandleBinder;
import com.pelnefen.sandbox.tools.reflect.StaticFieldInjector;

/** Stand-in for the virtualisation core's mirror of dalvik.system.VMRuntime. */
public class AbiUtils {
    public static Class<?> TYPE = StaticFieldInjector.injectByName(AbiUtils.class, "dalvik.system.VMRuntime");
    public static HandleBinder<String> getCurrentInstructionSet;
}
